package com.alvavo.cloud.Tbs.vo;

/**
 * 直播節目單 (GET_TBS_LIVE_PROGRAM) 的一筆：一個頻道目前播出的節目。
 * 欄位名稱即 JSON 的 key。
 */
public class TbsLive {
    private String channel;     // "FM" 或 "AM"
    private String type;        // 頻率, 例 "93.1"
    private String program;     // 節目名稱
    private String dj;          // 主持人
    private String start_time;  // "HH:mm"
    private String end_time;    // "HH:mm"
    private String img_url;     // 節目圖片
    private String live_url;    // 直播串流網址

    public String getChannel() {
        return channel;
    }

    public String getType() {
        return type;
    }

    public String getProgram() {
        return program;
    }

    public String getDj() {
        return dj;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLive_url() {
        return live_url;
    }
}

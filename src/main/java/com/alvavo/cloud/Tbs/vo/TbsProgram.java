/*
 * Holds one programme-table row. The schedule fields can be edited through setters, but channel
 * and week can only come from the parsed JSON. The class is serializable so the row can travel as
 * an Intent extra.
 */
package com.alvavo.cloud.Tbs.vo;

import java.io.Serializable;

/**
 * 節目表 (GET_TBS_PROGRAM_TABLE) 的一筆。以 extra "data" 傳給節目錄音頁，故可序列化。
 * 欄位名稱即 JSON 的 key。
 */
public class TbsProgram implements Serializable {
    /**
     * Fixed version id, so the extra deserializes in the receiving screen without a version
     * mismatch.
     */
    private static final long serialVersionUID = 1L;
    private String channel;       // "FM" 或 "AM"
    private String week;          // "日","一"..."六"
    /**
     * Programme name, DJ and start and end times are all strings and can be overwritten by the
     * setters after parsing.
     */
    private String program_name;
    private String dj_name;
    private String start_time;
    private String end_time;

    public String getChannel() {
        return channel;
    }

    public String getWeek() {
        return week;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public String getDj_name() {
        return dj_name;
    }

    public void setDj_name(String dj_name) {
        this.dj_name = dj_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}

/*
 * Five strings exposed through getters only. Nothing in the class assigns them, so each stays null
 * until filled from outside. error_msg is a plain string here, not an ErrorMsg.
 */
package com.alvavo.cloud.vo;

/**
 * 報名、預約與取消的結果：result 為 "0" 表示成功，item 為給使用者看的訊息，失敗時看 error_msg；record_id 為新紀錄的編號，time 為主機時間。
 */
public class ResultData {

    private String result;

    private String item;

    private String error_msg;

    private String time;

    private String record_id;

    public String getResult() {
        return result;
    }

    public String getItem() {
        return item;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getTime() {
        return time;
    }

    public String getRecord_id() {
        return record_id;
    }
}

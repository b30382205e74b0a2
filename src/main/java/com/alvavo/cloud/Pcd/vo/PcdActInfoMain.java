/*
 * Activity-signup response; item is a single NewPcdActInfo, not a list, and error_msg and time are
 * read-only strings next to result.
 */
package com.alvavo.cloud.Pcd.vo;

/**
 * 活動報名資料（/pcd/V2/{pfid}/{member_id}/{act_id}/activity/info）：result 為 "0" 表示成功，item 為會員本人與其孩童。
 */
public class PcdActInfoMain {

    private String result;

    private String error_msg;

    private String time;

    private NewPcdActInfo item;

    public String getResult() {
        return result;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getTime() {
        return time;
    }

    public NewPcdActInfo getItem() {
        return item;
    }
}

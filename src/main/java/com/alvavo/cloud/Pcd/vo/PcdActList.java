/*
 * One activity record parsed from the list endpoints. Every field is a string, so codes and counts
 * are compared or parsed as text: "1".equals(canapply) tests for open sign-up, and
 * Integer.parseInt(qty) gives the seats left. Only title and the three date fields have setters,
 * so they are the only fields that can be rewritten after parsing.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;

/**
 * 一個活動（/pcd/V2/activity/list2、/pcd/V2/{pfid}/activity/list）：canapply 0 尚未開始、1 報名中、2 報名結束、3 額滿；qty 為剩餘名額；condition 1~6 為參加者組成規則；agelimit_start/end 為年齡代碼；日期為 CommonUtil.sdf1 格式。
 */
public class PcdActList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String act_id;

    private String title;

    private String limit;

    private String act_date;

    private String condition;

    private String agelimit_start;

    private String agelimit_end;

    private String start_date;

    private String end_date;

    private String address;

    private String content;

    /**
     * Compare as text, e.g. "3".equals(canapply) for a full activity; a null value matches none of
     * the codes.
     */
    private String canapply;

    private String qty;

    public String getAct_id() {
        return act_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLimit() {
        return limit;
    }

    public String getAct_date() {
        return act_date;
    }

    public void setAct_date(String act_date) {
        this.act_date = act_date;
    }

    public String getCondition() {
        return condition;
    }

    public String getAgelimit_start() {
        return agelimit_start;
    }

    public String getAgelimit_end() {
        return agelimit_end;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getCanapply() {
        return canapply;
    }

    public String getQty() {
        return qty;
    }
}

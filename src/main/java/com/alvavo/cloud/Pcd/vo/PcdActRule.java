/*
 * Exposes act_rule through a getter only; nothing in this class assigns it.
 */
package com.alvavo.cloud.Pcd.vo;

/**
 * 活動規則（/pcd/V2/{pfid}/activityinfo/list 的一筆）：act_rule 為規則頁網址。
 */
public class PcdActRule {

    private String act_rule;

    public String getAct_rule() {
        return act_rule;
    }
}

/*
 * Ban-record envelope that can be filled by parsing or through setters. result, error_msg and time
 * have setters but no getters, so ban and item are the only fields that can be read back. Compare
 * with "Y".equals(getBan()) so a null ban does not throw.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 會員停權紀錄 (/pcd/V2/member/banRecord)。ban 為 "Y" 表示全館停權；item 為各館的停權紀錄。
 * 欄位名稱即 JSON 的 key；以 Serializable extra 傳給會員資訊頁。
 */
public class PcdMemberBanRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String result;
    private String error_msg;
    private String time;
    private String ban;
    private List<PcdMemberBanRecordItem> item;

    public void setResult(String result) {
        this.result = result;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBan() {
        return ban;
    }

    public void setBan(String ban) {
        this.ban = ban;
    }

    public List<PcdMemberBanRecordItem> getItem() {
        return item;
    }

    public void setItem(List<PcdMemberBanRecordItem> item) {
        this.item = item;
    }
}

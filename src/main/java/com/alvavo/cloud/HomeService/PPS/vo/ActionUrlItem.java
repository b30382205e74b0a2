/*
 * Carries a single url string; only a getter exists, so callers can read it but not change it.
 */
package com.alvavo.cloud.HomeService.PPS.vo;

/**
 * 連結訊息 (type "3") 附帶的一個網址，各顯示成一列連結預覽。
 */
public class ActionUrlItem {
    private String url;

    public String getUrl() {
        return url;
    }
}

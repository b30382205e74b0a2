/*
 * One template button with read-only fields; label is the button text, and type decides how
 * content is used.
 */
package com.alvavo.cloud.HomeService.PPS.vo;

/**
 * 範本訊息的一個按鈕。type "message"：把 content 當成回覆訊息加到時間軸；其他 (uri)：以網頁開啟 content。
 */
public class TemplateAction {
    private String type;
    private String label;
    private String content;

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }
}

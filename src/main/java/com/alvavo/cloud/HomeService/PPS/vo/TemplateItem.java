/*
 * Read-only content of a button template: an image URL, a title, body text and the ordered list of
 * TemplateAction buttons. The list may be null if the response omits it.
 */
package com.alvavo.cloud.HomeService.PPS.vo;

import java.util.List;

/**
 * 按鈕範本訊息 (type "6") 的內容：上方圖片、標題、說明文字與一列按鈕。
 */
public class TemplateItem {
    private String thumbnailImageUrl;
    private String title;
    private String text;
    private List<TemplateAction> actions;

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public List<TemplateAction> getActions() {
        return actions;
    }
}

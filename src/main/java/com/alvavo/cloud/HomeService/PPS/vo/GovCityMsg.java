/*
 * Models one timeline message whose type code decides which other fields matter: text in message,
 * pictures through previewUrl and originalUrl, audio or video through mediaUrl, links through
 * actionUrls, and buttons through template. Fields that the response leaves out stay null after
 * Gson parsing.
 */
package com.alvavo.cloud.HomeService.PPS.vo;

import java.util.List;

/**
 * 生活市政訊息的一則訊息 (Gson 由 /tgi/pps/categories/{分類}/{頁}/{筆數}/topics 的回應讀入)。
 * type: "1" 文字, "2" 圖片, "3" 連結, "4" 語音, "5" 影片, "6" 按鈕範本；"0" 是使用者點了範本的
 * message 按鈕後在本機加入的回覆。
 */
public class GovCityMsg {
    private String type;
    private String date;
    private String category_name;
    private String message;
    /** 原圖 (點圖後全螢幕顯示) */
    private String originalUrl;
    /** 預覽圖 */
    private String previewUrl;
    /** 語音或影片檔 */
    private String mediaUrl;
    /**
     * Each ActionUrlItem holds one address; the list is null when the response has no actionUrls
     * key.
     */
    private List<ActionUrlItem> actionUrls;
    /**
     * Nested button-template content; check it for null before reading its actions.
     */
    private TemplateItem template;

    public String getType() {
        return type;
    }

    /**
     * Only type, category_name and message have setters; the media, link and template fields have
     * getters only.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public List<ActionUrlItem> getActionUrls() {
        return actionUrls;
    }

    public TemplateItem getTemplate() {
        return template;
    }
}

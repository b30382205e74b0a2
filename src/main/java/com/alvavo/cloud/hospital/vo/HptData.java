/*
 * Getter-only holder of three strings; with no setters, each stays null until a deserializer fills
 * it.
 */
package com.alvavo.cloud.hospital.vo;

/**
 * 掛號須知 (/hlc/hpt)：標題、發布日期與內容。
 */
public class HptData {
    private String title;
    private String date;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

}

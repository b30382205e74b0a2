/*
 * Read-only holder of four strings; updateTime stays text, and any field may be null since nothing
 * in the class sets it.
 */
package com.alvavo.cloud.Bus.vo;

/**
 * 標題、內容、更新時間與發布單位。
 */
public class TitleContentPbVO {

    private String title;
    private String content;
    private String updateTime;
    private String pb_organization;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getPb_organization() {
        return pb_organization;
    }
}

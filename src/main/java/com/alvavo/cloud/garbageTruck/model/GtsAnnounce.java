/*
 * Plain data holder for an announcement with four string fields (id, title, content and date),
 * each read and written through a matching getter and setter with no checks or conversion.
 */
package com.alvavo.cloud.garbageTruck.model;

public class GtsAnnounce {

    private String AnnounceId;
    private String AnnounceTitle;
    private String AnnounceContent;
    /**
     * The date is kept as text, so any parsing or ordering by date is left to callers; unset
     * fields stay null.
     */
    private String AnnounceDate;

    public String getAnnounceId() {
        return AnnounceId;
    }

    public void setAnnounceId(String AnnounceId) {
        this.AnnounceId = AnnounceId;
    }

    public String getAnnounceTitle() {
        return AnnounceTitle;
    }

    public void setAnnounceTitle(String AnnounceTitle) {
        this.AnnounceTitle = AnnounceTitle;
    }

    public String getAnnounceContent() {
        return AnnounceContent;
    }

    public void setAnnounceContent(String AnnounceContent) {
        this.AnnounceContent = AnnounceContent;
    }

    public String getAnnounceDate() {
        return AnnounceDate;
    }

    public void setAnnounceDate(String AnnounceDate) {
        this.AnnounceDate = AnnounceDate;
    }
}

/*
 * Holds a banner's live entry, made of a flag string, an image URL, a title and separate Android
 * and iOS links, together with a list of ActivitiesInfo items. Every field is stored and returned
 * as given, so callers must handle null for any field that was never set.
 */
package com.alvavo.cloud.vo;

import java.util.List;

public class BannerInfo {
    /**
     * Kept as a string, not a boolean; whoever reads it decides which values count as on.
     */
    private String liveOn;
    private String liveImageUrl;
    private String liveTitle;
    private String liveAndroidUrl;
    private String liveiOSUrl;
    private List<ActivitiesInfo> activities;

    public String getLiveOn() {
        return liveOn;
    }

    public void setLiveOn(String liveOn) {
        this.liveOn = liveOn;
    }

    public String getLiveiOSUrl() {
        return liveiOSUrl;
    }

    public void setLiveiOSUrl(String liveiOSUrl) {
        this.liveiOSUrl = liveiOSUrl;
    }

    public String getLiveAndroidUrl() {
        return liveAndroidUrl;
    }

    public void setLiveAndroidUrl(String liveAndroidUrl) {
        this.liveAndroidUrl = liveAndroidUrl;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getLiveImageUrl() {
        return liveImageUrl;
    }

    public void setLiveImageUrl(String liveImageUrl) {
        this.liveImageUrl = liveImageUrl;
    }

    public List<ActivitiesInfo> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivitiesInfo> activities) {
        this.activities = activities;
    }

}

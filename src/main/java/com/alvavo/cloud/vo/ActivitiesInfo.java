package com.alvavo.cloud.vo;

/**
 * One banner activity of BannerInfo: the slide image and the page opened when it is tapped.
 */
public class ActivitiesInfo {
    private String activityImageUrl;
    private String activityUrl;

    public String getActivityImageUrl() {
        return activityImageUrl;
    }

    public void setActivityImageUrl(String activityImageUrl) {
        this.activityImageUrl = activityImageUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
}

/*
 * Holds a notice URL and an offline-help flag; the flag is a Boolean object, so it can be null as
 * well as true or false.
 */
package com.alvavo.cloud.vo;

public class ShowNotice {
    private String url;
    private Boolean offlineHelpEanble;
    public Boolean getOfflineHelpEanble() {
        return offlineHelpEanble;
    }
    public void setOfflineHelpEanble(Boolean offlineHelpEanble) {
        this.offlineHelpEanble = offlineHelpEanble;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

}

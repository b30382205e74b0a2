/*
 * Holds one link's display name and URL; ZooLinksListAdapter shows only link_name.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 相關連結
 */
public class ZooRelatedLinksCollection implements Serializable {
    private static final long serialVersionUID = 5581407794407684823L;
    private String link_name; // 連結名稱
    private String link_url; // 連結網址

    public String getLink_name() {
        return link_name;
    }

    /**
     * Stored as given; opening it is left to the code that handles the click.
     */
    public String getLink_url() {
        return link_url;
    }
}

/*
 * Holds one titled section of zoo introduction text; both fields are strings and there are no
 * setters.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 關於動物園的一段介紹
 */
public class ZooAboutCollection implements Serializable {
    private static final long serialVersionUID = 7559671235719589202L;
    private String title_name; // 標題
    private String introduction; // 介紹內容

    /**
     * Null when the JSON has no title_name key.
     */
    public String getTitle_name() {
        return title_name;
    }

    public String getIntroduction() {
        return introduction;
    }
}

/*
 * Holds the HTML text of the opening hours page in htmlStr.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 開放時間頁面內容
 */
public class ZooOpeningHoursCollection implements Serializable {
    private static final long serialVersionUID = 1972082665712176084L;
    private String htmlStr; // HTML 內容

    public String getHtmlStr() {
        return htmlStr;
    }
}

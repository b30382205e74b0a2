/*
 * Holds the HTML text of the visitor notice page in htmlStr.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 參觀須知頁面內容
 */
public class ZooVisitNoticeCollection implements Serializable {
    private static final long serialVersionUID = 876448854689784673L;
    private String htmlStr; // HTML 內容

    public String getHtmlStr() {
        return htmlStr;
    }
}

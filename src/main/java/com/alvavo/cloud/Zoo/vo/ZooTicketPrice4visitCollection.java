/*
 * Holds the HTML text of the ticket price page in htmlStr.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 參觀票價頁面內容
 */
public class ZooTicketPrice4visitCollection implements Serializable {
    private static final long serialVersionUID = 7007145164057095462L;
    private String htmlStr; // HTML 內容

    public String getHtmlStr() {
        return htmlStr;
    }
}

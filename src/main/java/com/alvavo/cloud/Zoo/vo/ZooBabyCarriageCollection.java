/*
 * Holds the HTML text of the baby carriage and wheelchair page in htmlStr.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 娃娃車、輪椅頁面內容
 */
public class ZooBabyCarriageCollection implements Serializable {
    private static final long serialVersionUID = 1250839691789098209L;
    private String htmlStr; // HTML 內容

    public String getHtmlStr() {
        return htmlStr;
    }
}

/*
 * Holds the HTML text of the visitor discount page in htmlStr.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 優惠措施頁面內容
 */
public class ZooVisitDiscountCollection implements Serializable {
    private static final long serialVersionUID = 6398369571487776706L;
    private String htmlStr; // HTML 內容

    public String getHtmlStr() {
        return htmlStr;
    }
}

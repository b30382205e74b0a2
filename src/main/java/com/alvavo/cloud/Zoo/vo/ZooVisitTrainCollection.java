/*
 * Holds the park train page HTML; ZooVisitParkActivity turns \" back into " before loading it.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 遊園列車頁面內容
 */
public class ZooVisitTrainCollection implements Serializable {
    private static final long serialVersionUID = 130674546162070198L;
    private String htmlStr; // HTML 內容

    public String getHtmlStr() {
        return htmlStr;
    }
}

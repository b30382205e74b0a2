/*
 * Pairs a category id with its display name; both are strings with getters only, filled when the
 * response is parsed.
 */
package com.alvavo.cloud.HomeService.PPS.vo;

/**
 * 生活市政訊息的分類 (/tgi/pps/categories 回應的一筆)。
 */
public class PpsCategory {
    private String category_id;
    private String category_name;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}

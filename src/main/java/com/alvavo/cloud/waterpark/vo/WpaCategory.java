/*
 * Serializable pair of subcategory id and name with getters only; WpaMapNavAdapter shows the name
 * in each row.
 */
package com.alvavo.cloud.waterpark.vo;

import java.io.Serializable;

/**
 * 園區地圖的子類別 (區域、醫療、基礎設施)
 */
public class WpaCategory implements Serializable {
    private String subCategory_id;
    private String subCategory_name;

    public String getSubCategory_id() {
        return subCategory_id;
    }

    public String getSubCategory_name() {
        return subCategory_name;
    }
}

/*
 * Serializable id and name pair for one service subcategory. ZooServiceSubcategory keeps lists of
 * these, one list for each service group.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/** 服務項目的列表資料 */
public class ZooServiceCategoryVO implements Serializable {
    private static final long serialVersionUID = -3892246747413247779L;
    private String subCategory_name;//子類別名稱
    private String subCategory_id;//子類別ID

    public String getSubCategory_name() {
        return subCategory_name;
    }

    public void setSubCategory_name(String subCategory_name) {
        this.subCategory_name = subCategory_name;
    }

    public String getSubCategory_id() {
        return subCategory_id;
    }

    public void setSubCategory_id(String subCategory_id) {
        this.subCategory_id = subCategory_id;
    }

}

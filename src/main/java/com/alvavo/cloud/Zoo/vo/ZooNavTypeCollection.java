/*
 * Has no fields, so deserializing into it drops every value of the entry.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 導覽類型清單的一項 (園區資料包中的 nav_type_collection)；程式未讀取其內容
 */
public class ZooNavTypeCollection implements Serializable {
    private static final long serialVersionUID = 3794891758723939577L;
}

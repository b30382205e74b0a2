/*
 * Room-booking response; here item is a list, unlike the single object in PcdActInfoMain, so check
 * that it is non-null and non-empty before reading entry 0.
 */
package com.alvavo.cloud.Pcd.vo;

import java.util.List;

/**
 * 空間預約資料（/pcd/V2/room/info）：result 為 "0" 表示成功，item 的第一筆為會員本人與其孩童。
 */
public class PcdActInfo2015New {

    private String result;

    private String error_msg;

    private List<NewPcdActInfo> item;

    public String getResult() {
        return result;
    }

    public String getError_msg() {
        return error_msg;
    }

    public List<NewPcdActInfo> getItem() {
        return item;
    }
}

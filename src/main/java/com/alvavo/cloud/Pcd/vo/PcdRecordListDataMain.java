/*
 * Wraps the record-list response for either type. item can be replaced through the setter as well
 * as filled by deserialization.
 */
package com.alvavo.cloud.Pcd.vo;

import java.util.List;

/**
 * 預約或報名紀錄清單（/pcd/V2/{member_id}/{type}/record/list）。
 */
public class PcdRecordListDataMain {

    private List<PcdRecordListData> item;

    public List<PcdRecordListData> getItem() {
        return item;
    }

    /**
     * Replaces the whole list reference; the list passed in is kept as is.
     */
    public void setItem(List<PcdRecordListData> item) {
        this.item = item;
    }
}

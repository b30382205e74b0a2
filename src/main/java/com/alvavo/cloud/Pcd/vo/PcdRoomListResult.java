/*
 * Read-only holder for the slot response. ban arrives as a string rather than a boolean, and items
 * holds the per-day slot groups.
 */
package com.alvavo.cloud.Pcd.vo;

import java.util.List;

/**
 * 空間預約時段（/pcd/V2/room/list2）：items 為每日的時段，ban 為 "Y" 時會員在此館停權。
 */
public class PcdRoomListResult {

    private String ban;

    private List<PcdRoomList> items;

    public String getBan() {
        return ban;
    }

    public List<PcdRoomList> getItems() {
        return items;
    }
}

/*
 * Serializable grouping of PcdOrderInfo entries under one order date and one week label, both
 * stored as plain strings.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;
import java.util.List;

public class PcdRoomList implements Serializable {

    private static final long serialVersionUID = -4255446218207442276L;// 序列化

    private String orderDate;

    private String week;

    /**
     * The list reference is kept as set and is null if setOrderInfo was never called.
     */
    private List<PcdOrderInfo> orderInfo;

    public List<PcdOrderInfo> getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(List<PcdOrderInfo> orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

}

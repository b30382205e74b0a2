/*
 * Read-only holder for the reservation rules response; both fields are set only by
 * deserialization, since there are no setters.
 */
package com.alvavo.cloud.Pcd.vo;

/**
 * 空間預約規則（/pcd/V2/room/reserve/{pfid}/desc）：name 為標題，description 為規則頁網址。
 */
public class PcdReadme {

    private String name;

    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}

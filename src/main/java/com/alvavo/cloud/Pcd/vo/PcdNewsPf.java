/*
 * Holds one venue entry from the venue-list JSON. The ban field is transient, so serializers that
 * honour the modifier, such as Gson by default, skip it. It stays false until setBan marks the
 * venue after the local check.
 */
package com.alvavo.cloud.Pcd.vo;

/**
 * 一個館別（場地）：pfid、名稱，空間預約另有區域 area/areaname。ban 不是 JSON 欄位，是本機比對停權紀錄後設的旗標。
 */
public class PcdNewsPf {

    private String pfid;

    private String pfname;

    private String area;

    private String areaname;

    /**
     * Has a setter but is never filled from JSON, so a freshly parsed venue always reports not
     * banned.
     */
    private transient boolean ban;

    public String getPfid() {
        return pfid;
    }

    public String getPfname() {
        return pfname;
    }

    public String getArea() {
        return area;
    }

    public String getAreaname() {
        return areaname;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }
}

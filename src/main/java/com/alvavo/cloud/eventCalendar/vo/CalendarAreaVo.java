package com.alvavo.cloud.eventCalendar.vo;

/**
 * District of the area filter (element of the /acl/area answer). choose starts false, so a new
 * area shows unchosen until setChoose(true).
 */
public class CalendarAreaVo {

    private String areaId;

    private String areaName;

    private boolean choose = false;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

}

package com.alvavo.cloud.eventCalendar.vo;

/**
 * One event of the list (element of listByPagging2019's result). An entry made with the category
 * id "load" is the placeholder row that asks for the next page.
 */
public class CalendarListVo {

    private String aclCategoryID;

    private String aclCategoryName;

    private String functionID;

    private String rowID;

    private String areaName;

    private String title;

    private String announcementDate;

    private String imageUrl;

    public CalendarListVo() {
    }

    public CalendarListVo(String aclCategoryID) {
        this.aclCategoryID = aclCategoryID;
    }

    public String getAclCategoryID() {
        return aclCategoryID;
    }

    public String getAclCategoryName() {
        return aclCategoryName;
    }

    public String getFunctionID() {
        return functionID;
    }

    public String getRowID() {
        return rowID;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getTitle() {
        return title;
    }

    public String getAnnouncementDate() {
        return announcementDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}

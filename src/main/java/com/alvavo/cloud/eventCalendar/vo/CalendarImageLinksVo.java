package com.alvavo.cloud.eventCalendar.vo;

/**
 * One picture of an event (element of image_links).
 */
public class CalendarImageLinksVo {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

}

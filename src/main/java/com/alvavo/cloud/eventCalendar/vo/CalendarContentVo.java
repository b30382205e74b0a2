package com.alvavo.cloud.eventCalendar.vo;

import java.util.List;

/**
 * Detail of one event (element of the /acl/{function}/{row}/row result). sDate and eDate are the
 * first and last day; summary is HTML that may arrive escaped.
 */
public class CalendarContentVo {

    private String title;

    private String hall;

    private String address;

    private String admission;

    private String sDate;

    private String eDate;

    private String summary;

    private List<CalendarExtraVo> extra;

    private List<CalendarImageLinksVo> image_links;

    public String getTitle() {
        return title;
    }

    public String getHall() {
        return hall;
    }

    public String getAddress() {
        return address;
    }

    public String getAdmission() {
        return admission;
    }

    public String getsDate() {
        return sDate;
    }

    public String geteDate() {
        return eDate;
    }

    public String getSummary() {
        return summary;
    }

    public List<CalendarExtraVo> getExtra() {
        return extra;
    }

    public List<CalendarImageLinksVo> getImage_links() {
        return image_links;
    }

}

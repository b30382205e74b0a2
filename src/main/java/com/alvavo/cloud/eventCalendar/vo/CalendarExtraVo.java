/*
 * Plain data holder for one extra entry, made of two name strings and a value, each with a getter
 * and setter; all three start null and are stored exactly as given.
 */
package com.alvavo.cloud.eventCalendar.vo;

public class CalendarExtraVo {

    private String extraChtName;
    private String extraEngName;

    private String extraValue;

    public String getExtraChtName() {
        return extraChtName;
    }

    public void setExtraChtName(String extraChtName) {
        this.extraChtName = extraChtName;
    }

    public String getExtraEngName() {
        return extraEngName;
    }

    public void setExtraEngName(String extraEngName) {
        this.extraEngName = extraEngName;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }
}

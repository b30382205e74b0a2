/*
 * Getter-only record of one holiday entry: its date, category code and name, a name and a
 * description.
 */
package com.alvavo.cloud.officeCalendar.vo;

/**
 * 辦公日曆的一筆假日資料 (GET /ofc/{year}/info 的陣列元素)
 */
public class HolidayCalendarVo {

    // 日期 yyyy-MM-dd
    private String stateCalendar;
    // 假日分類代碼 1..5
    private String category_code;
    private String category_name;
    /**
     * Starts as an empty string, so it stays non-null unless a value is written over it.
     */
    private String name = "";
    private String description;

    public String getStateCalendar() {
        return stateCalendar;
    }

    public String getCategory_code() {
        return category_code;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}

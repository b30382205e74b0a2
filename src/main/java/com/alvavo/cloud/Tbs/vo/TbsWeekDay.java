package com.alvavo.cloud.Tbs.vo;

/**
 * 節目播出的星期 (GET_TBS_PROGRAM_WEEKDAY)：weekday 為 "1"(星期日) 至 "7"(星期六)。
 */
public class TbsWeekDay {
    private String weekday;

    public String getWeekday() {
        return weekday;
    }
}

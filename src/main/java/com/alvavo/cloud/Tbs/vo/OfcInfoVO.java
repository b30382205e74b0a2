package com.alvavo.cloud.Tbs.vo;

/**
 * 行事曆上的一個特別日 (國定例假、補班、補假、天災假...)。
 * stateCalendar 為 "yyyy-MM-dd"；category_code 為 "1".."5"。欄位名稱即 JSON 的 key。
 */
public class OfcInfoVO {
    private String stateCalendar;
    private String category_code;

    public String getStateCalendar() {
        return stateCalendar;
    }

    public String getCategory_code() {
        return category_code;
    }
}

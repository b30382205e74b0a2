/*
 * Holds one session's start and end dates for an activity, kept as unparsed strings.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 活動的一個場次期間
 */
public class ZooActivityTimeData implements Serializable {
    private static final long serialVersionUID = 3471902816696921513L;
    private String s_date; // 開始日期
    private String e_date; // 結束日期

    /**
     * The date format is not checked here; callers must parse these themselves.
     */
    public String getS_date() {
        return s_date;
    }

    public String getE_date() {
        return e_date;
    }
}

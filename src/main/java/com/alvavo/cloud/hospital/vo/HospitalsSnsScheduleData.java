/*
 * Wrapper whose data list SnsSubListAdapter and BetSubListAdapter read from the first element.
 */
package com.alvavo.cloud.hospital.vo;

import java.util.List;

/**
 * 新光/北投 (sns/bet) 診間列表 (/hss/{sns|bet}/schedule/...)：data 每筆為一個診間。
 */
public class HospitalsSnsScheduleData {
    private List<HospitalsSnsScheduleSubData> data;

    public List<HospitalsSnsScheduleSubData> getData() {
        return data;
    }
}

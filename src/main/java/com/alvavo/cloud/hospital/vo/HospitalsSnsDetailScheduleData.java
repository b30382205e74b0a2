/*
 * Gson wrapper shared by both hospitals; the numbers sit under the JSON key data.
 */
package com.alvavo.cloud.hospital.vo;

import java.util.List;

/**
 * 新光/北投 (sns/bet) 診間叫號清單 (/hss/{sns|bet}/schedule_list/...)。
 */
public class HospitalsSnsDetailScheduleData {
    private List<HospitalsSnsScheduleDetailData> data;

    public List<HospitalsSnsScheduleDetailData> getData() {
        return data;
    }

}

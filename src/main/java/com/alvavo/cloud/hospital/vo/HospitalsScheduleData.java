/*
 * Gson wrapper; the JSON key data holds the rooms, each with its own call list.
 */
package com.alvavo.cloud.hospital.vo;

import java.util.List;

/**
 * 看診進度 (/hss/{醫院}/schedule/...)：data 每筆為一個診間。
 */
public class HospitalsScheduleData {
    private List<HospitalsScheduleSub1Data> data;

    public List<HospitalsScheduleSub1Data> getData() {
        return data;
    }

}

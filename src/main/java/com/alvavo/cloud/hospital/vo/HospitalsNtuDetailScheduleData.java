/*
 * Gson wrapper: the list of waiting numbers sits under the JSON key data.
 */
package com.alvavo.cloud.hospital.vo;

import java.util.List;

/**
 * 臺大醫院診間叫號清單 (/hss/ntu/schedule_list/...)。
 */
public class HospitalsNtuDetailScheduleData {
    private List<HospitalsNtuScheduleDetailData> data;

    public List<HospitalsNtuScheduleDetailData> getData() {
        return data;
    }

}

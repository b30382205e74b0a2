/*
 * Gson wrapper: the room rows sit under the JSON key data.
 */
package com.alvavo.cloud.hospital.vo;

import java.util.List;

/**
 * 臺大醫院診間列表 (/hss/ntu/room_list/...)。
 */
public class HospitalsNtuScheduleData {
    private List<HospitalsNtuScheduleSubData> data;

    public List<HospitalsNtuScheduleSubData> getData() {
        return data;
    }

}

/*
 * Read-only Gson row; every field, the date included, stays the raw string from the JSON, so any
 * formatting or parsing is up to the caller.
 */
package com.alvavo.cloud.hospital.vo;

/**
 * 臺大醫院的一個診間：醫師、診間號、日期與 service_id (查叫號用)。
 */
public class HospitalsNtuScheduleSubData {
    private String doctor_name;
    private String room_id;
    private String date;
    private String service_id;

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getDate() {
        return date;
    }

    public String getService_id() {
        return service_id;
    }

}

/*
 * Read-only Gson row; SnsSubListAdapter displays doctor_name and room_id, and with no setters the
 * values stay as Gson filled them.
 */
package com.alvavo.cloud.hospital.vo;

/**
 * sns/bet 的一個診間：醫師、診間號與診次 shift_id (shift_id、room_id 用來查叫號)。
 */
public class HospitalsSnsScheduleSubData {
    private String doctor_name;
    private String room_id;
    private String shift_id;

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getShift_id() {
        return shift_id;
    }
}

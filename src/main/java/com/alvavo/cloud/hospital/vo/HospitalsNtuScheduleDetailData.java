/*
 * Read-only Gson row: one waiting number and its status text, both kept as strings.
 */
package com.alvavo.cloud.hospital.vo;

/**
 * 臺大醫院叫號清單的一號。
 */
public class HospitalsNtuScheduleDetailData {
    private String wait_id;
    private String wait_status;

    public String getWait_id() {
        return wait_id;
    }

    public String getWait_status() {
        return wait_status;
    }

}

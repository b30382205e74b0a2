/*
 * Read-only Gson row; an empty wait_id stays an empty string, not null.
 */
package com.alvavo.cloud.hospital.vo;

/**
 * 診間叫號清單的一號：wait_id 為號碼 ("" = 無)，wait_status 為狀態文字。
 */
public class HospitalsScheduleSub2Data {
    private String wait_id;
    private String wait_status;

    public String getWait_id() {
        return wait_id;
    }

    public String getWait_status() {
        return wait_status;
    }

}

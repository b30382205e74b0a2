/*
 * Gson target for one hospital; only the name has a setter, so callers can change the shown name
 * while hid and status stay as received.
 */
package com.alvavo.cloud.hospital.vo;

/**
 * 醫院列表 (/hss/ths/hospitals) 的一筆：醫院代碼、名稱與服務狀態 ("Y"/"N") 及說明。
 * 欄位名稱即 JSON 的 key。
 */
public class HospitalsData {
    private String hid;
    private String hospital_name;
    private String service_status;
    private String service_desc;

    public String getHid() {
        return hid;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getService_status() {
        return service_status;
    }

    public String getService_desc() {
        return service_desc;
    }

}

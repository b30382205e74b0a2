/*
 * Serializable with a fixed serialVersionUID, so it can be put into a Bundle; the setters let code
 * fill entries directly as well as through Gson.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;

/**
 * 院區 (mmh、uni 的分院)：hid 為院區代碼。
 */
public class HospitalsHidData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String hid;
    private String hospital_name;

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

}

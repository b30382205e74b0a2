/*
 * Wrapper whose data list holds the department rows that HospitalDepartmentListAdapter shows.
 */
package com.alvavo.cloud.hospital.vo;

import java.util.List;

/**
 * 科別列表：只讀第一個元素的 data。
 */
public class HospitalsDepartmentData {
    private List<HospitalsDepartmentSubData> data;

    public List<HospitalsDepartmentSubData> getData() {
        return data;
    }

}

/*
 * Reuses HospitalsDepartmentSubData as its row type rather than a class of its own.
 */
package com.alvavo.cloud.hospital.vo;

import java.util.List;

/**
 * 子科列表：只讀第一個元素的 data (每列 sid、sub_department_name)。
 */
public class HospitalsSubDepartmentData {
    private List<HospitalsDepartmentSubData> data;

    public List<HospitalsDepartmentSubData> getData() {
        return data;
    }

}

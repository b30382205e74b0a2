/*
 * Read-only Gson row reused by two lists: department rows fill did, department_name and has_sub,
 * sub-department rows fill sid and sub_department_name, and the other kind's fields stay null.
 */
package com.alvavo.cloud.hospital.vo;

/**
 * 科別列表與子科列表共用的一列：科別 did / department_name / has_sub ("false" = 無子科)，
 * 子科 sid / sub_department_name。欄位名稱即 JSON 的 key。
 */
public class HospitalsDepartmentSubData {
    private String did;
    private String department_name;
    private String has_sub;
    private String sid;
    private String sub_department_name;

    public String getDid() {
        return did;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getHas_sub() {
        return has_sub;
    }

    public String getSid() {
        return sid;
    }

    public String getSub_department_name() {
        return sub_department_name;
    }

}

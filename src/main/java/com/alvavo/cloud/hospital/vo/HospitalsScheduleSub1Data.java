/*
 * Read-only Gson row for one room; each field name must match its JSON key as written, so areaName
 * is camelCase while the rest are snake_case, and schedule nests the room's waiting numbers.
 */
package com.alvavo.cloud.hospital.vo;

import java.util.List;

/**
 * 看診進度的一個診間：醫師、日期、診間號、科別 (skh)、院區名 (sys) 與叫號清單。
 */
public class HospitalsScheduleSub1Data {
    private String doctor_name;
    private String date;
    private String room_id;
    private String department_name;
    private String areaName;
    private List<HospitalsScheduleSub2Data> schedule;

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getDate() {
        return date;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<HospitalsScheduleSub2Data> getSchedule() {
        return schedule;
    }

}

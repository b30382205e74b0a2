/*
 * Carries one reservation or sign-up record, filled by deserialization or by the setters. Every
 * field is a string except the two participant lists. status has a getter but no setter, so it can
 * only come from the parsed response. Passing the object as a Serializable extra needs the adult
 * and kids lists, and every element in them, to be serializable too.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 一筆預約（type 1）或報名（type 2）紀錄：time 為 "HH:mm~HH:mm"，status 為 "2" 時不能取消。以 Serializable extra 傳給紀錄詳細頁。
 */
public class PcdRecordListData implements Serializable {

    /**
     * Fixed version id, so an extra written and read by the same build deserializes without a
     * version mismatch.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Identifier of the record; its field name matches the JSON key, underscore included.
     */
    private String record_id;

    private String name;

    private String date;

    private String time;

    private String pfname;

    private String areaname;

    /**
     * No setter exists, so a record built in code keeps status null and is not treated as the "2"
     * non-cancellable case.
     */
    private String status;

    /**
     * Participant lists; either may be null when the response omits the key.
     */
    private List<PcdActAdultInfo> adult;

    private List<PcdActKidInfo> kids;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPfname() {
        return pfname;
    }

    public void setPfname(String pfname) {
        this.pfname = pfname;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getStatus() {
        return status;
    }

    public List<PcdActAdultInfo> getAdult() {
        return adult;
    }

    public void setAdult(List<PcdActAdultInfo> adult) {
        this.adult = adult;
    }

    public List<PcdActKidInfo> getKids() {
        return kids;
    }

    public void setKids(List<PcdActKidInfo> kids) {
        this.kids = kids;
    }
}

/*
 * Absence record. Every field except areaname has a setter, and every field except record_id has a
 * getter.
 */
package com.alvavo.cloud.Pcd.vo;

/**
 * 一筆未到紀錄（/pcd/V2/{member_id}/arrive/list）：time 為 "HH:mm~HH:mm"。
 */
public class PcdArriveList {

    private String record_id;

    private String type;

    private String pfname;

    private String areaname;

    private String name;

    private String date;

    /**
     * One string holds the whole range; split it on '~' to get start and end, e.g. "09:00~12:00"
     * gives "09:00" and "12:00".
     */
    private String time;

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}

/*
 * Holds one duty-doctor schedule row as String fields, and the trailing comments show sample
 * values. The other list nests RegDutyDoctorSubData1 entries beneath the row, forming a second
 * level under the envelopes' data lists. Accessors store and return values as given, with no
 * conversion and no null checks.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;
import java.util.List;

public class RegDutyDoctorSubData  implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously written serialized rows readable after compatible
	 * edits.
	 */
	private static final long serialVersionUID = 5852332513532684674L;
	private    String    duty_doctor ;
    private   String    date;
    /**
     * IDs such as "40429" are Strings, so leading zeros survive. They must be compared with
     * equals, not ==.
     */
    private   String    department_id;// :  "40429",
    private   String    room_id;// :  "19",
    private   String    room_num;// :  "101",
    private   String    department_name ;// :  "過敏免疫風濕科",
    private   String    register_num;// :  "A",
    private   String    doctor_name;
    /**
     * Both sub-doctor fields show "0" as a sample. No code here treats "0" specially, so that
     * value's meaning rests with callers.
     */
    private   String    sub_doctor_id;// :  "0",
    private   String    sub_doctor;// :  "0",
    private   String    sub_department_name ;// :  "過敏免疫風濕科",
    private  String     duty_doctor_id ;//   :  "25364"
    private  String     schedule_status ;//   :  "0"
    /**
     * noon_id ("1") and noon_name ("上") are stored separately, so setting one never updates the
     * other.
     */
    private  String     noon_id ;//   :  "1"
    private  String     noon_name ;//   :  "上"
    private  String     room_name ;//   :  "1會診室"
    /**
     * Serializing a row also serializes this list, which requires both the list implementation and
     * each RegDutyDoctorSubData1 element to be Serializable.
     */
    public List<RegDutyDoctorSubData1> other;
    /**
     * The trailing comment shows a sample value of 8; the field is still text, and no code here
     * checks it.
     */
    private String schedule_code;//8

    public String getSchedule_code() {
        return schedule_code;
    }

    public void setSchedule_code(String schedule_code) {
        this.schedule_code = schedule_code;
    }

    public List<RegDutyDoctorSubData1> getOther() {
        return other;
    }

    /**
     * The caller's list is stored by reference, so later changes to that list show through
     * getOther.
     */
    public void setOther(List<RegDutyDoctorSubData1> other) {
        this.other = other;
    }

    public String getNoon_name() {
        return noon_name;
    }

    public void setNoon_name(String noon_name) {
        this.noon_name = noon_name;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getDuty_doctor() {
        return duty_doctor;
    }

    public void setDuty_doctor(String duty_doctor) {
        this.duty_doctor = duty_doctor;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getNoon_id() {
        return noon_id;
    }

    public void setNoon_id(String noon_id) {
        this.noon_id = noon_id;
    }

    public String getSchedule_status() {
        return schedule_status;
    }

    public void setSchedule_status(String schedule_status) {
        this.schedule_status = schedule_status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getDuty_doctor_id() {
        return duty_doctor_id;
    }

    public void setDuty_doctor_id(String duty_doctor_id) {
        this.duty_doctor_id = duty_doctor_id;
    }

    public String getSub_department_name() {
        return sub_department_name;
    }

    public void setSub_department_name(String sub_department_name) {
        this.sub_department_name = sub_department_name;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getSub_doctor_id() {
        return sub_doctor_id;
    }

    public void setSub_doctor_id(String sub_doctor_id) {
        this.sub_doctor_id = sub_doctor_id;
    }

    public String getSub_doctor() {
        return sub_doctor;
    }

    public void setSub_doctor(String sub_doctor) {
        this.sub_doctor = sub_doctor;
    }

    public String getRegister_num() {
        return register_num;
    }

    public void setRegister_num(String register_num) {
        this.register_num = register_num;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }
}

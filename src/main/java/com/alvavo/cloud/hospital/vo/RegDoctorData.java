/*
 * Carries one doctor's clinic-session record as plain String fields, each reached through a getter
 * and setter pair that stores and returns the value unchanged. Nothing is parsed, trimmed or
 * validated here, and every field stays null until its setter runs. Several facts appear under two
 * separate fields, such as a camel-case name and an upper-case name with the same comment. Writing
 * one of these fields never updates its partner, so the caller must fill whichever field its
 * reader uses.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;

public class RegDoctorData  implements Serializable {
	/**
	 * This fixed serialVersionUID lets Java deserialize streams written before compatible edits;
	 * changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -3731241303066387287L;
	private String departmentNo;//科別代號
    private String doctorNo;//醫師代號
    private String date;//看診時間
    private String noon_name; //診次
    private String room_id;//診間代號
    private String Room_id;
    private String room_name; //診間名稱
    private String Doctor_id;//醫師代號
    private String SchDateString;//看診日期
    private String Dr;
    private String Dept;
    private String Shift_id;//診次代號
    /**
     * This upper-case group mirrors sectionNo, registerNoon, registerDate and departmentNo
     * according to their comments, but each is an independent field, so setSECT_NO("A") leaves
     * getSectionNo() returning null.
     */
    private String HOSP_ID;//院區id
    private String NOON_CODE;//看診診次
    private String REG_DATE;//看診日期
    private String SECT_NO;//診療組別
    private String HDEPT_CODE;//院內科別代號
    /**
     * The accessor names come from this spelling (getResistereddQuantity), so renaming the field
     * also renames the bean property.
     */
    private String resistereddQuantity;//掛號總數
    private String sectionNo;//診療組別
    private String registerNoon;//看診診次
    private String registerDate;//看診日期
    private String duty_doctor;
    private String Memo;
    private String SchAp;
    private String Dt_lookdt;
    /**
     * The limits, the current count and the full flag are all Strings. Numeric checks must parse
     * them first, and Integer.parseInt throws on null or non-numeric text.
     */
    private String LimitNumber_RESVNORM;
    private String Status_KndKind;
    private String Status_Nrg;
    private String CurrentStstus_NowCount;
    private String CurrentStstus_IsFull;
    private String LimitNumber_DIAGNORM;

    public String getResistereddQuantity() {
        return resistereddQuantity;
    }

    public void setResistereddQuantity(String resistereddQuantity) {
        this.resistereddQuantity = resistereddQuantity;
    }

    public String getSectionNo() {
        return sectionNo;
    }

    public void setSectionNo(String sectionNo) {
        this.sectionNo = sectionNo;
    }

    public String getRegisterNoon() {
        return registerNoon;
    }

    public void setRegisterNoon(String registerNoon) {
        this.registerNoon = registerNoon;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public String getDoctorNo() {
        return doctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        this.doctorNo = doctorNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNoon_name() {
        return noon_name;
    }

    public void setNoon_name(String noon_name) {
        this.noon_name = noon_name;
    }

    /**
     * This pair reads and writes only the lower-case room_id; Room_id is a distinct field with its
     * own value.
     */
    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getDuty_doctor() {
        return duty_doctor;
    }

    public void setDuty_doctor(String duty_doctor) {
        this.duty_doctor = duty_doctor;
    }

    public String getSchDateString() {
        return SchDateString;
    }

    /**
     * This assignment needs no "this." because the parameter schDateString differs in case from
     * the field SchDateString.
     */
    public void setSchDateString(String schDateString) {
        SchDateString = schDateString;
    }

    public String getDr() {
        return Dr;
    }

    public void setDr(String dr) {
        Dr = dr;
    }

    public String getDept() {
        return Dept;
    }

    public void setDept(String dept) {
        Dept = dept;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public String getSchAp() {
        return SchAp;
    }

    public void setSchAp(String schAp) {
        SchAp = schAp;
    }

    public String getDt_lookdt() {
        return Dt_lookdt;
    }

    public void setDt_lookdt(String dt_lookdt) {
        Dt_lookdt = dt_lookdt;
    }

    public String getLimitNumber_RESVNORM() {
        return LimitNumber_RESVNORM;
    }

    public void setLimitNumber_RESVNORM(String limitNumber_RESVNORM) {
        LimitNumber_RESVNORM = limitNumber_RESVNORM;
    }

    public String getStatus_KndKind() {
        return Status_KndKind;
    }

    public void setStatus_KndKind(String status_KndKind) {
        Status_KndKind = status_KndKind;
    }

    /**
     * Doctor_id is stored apart from doctorNo even though both carry the same comment, so filling
     * one leaves the other null.
     */
    public String getDoctor_id() {
        return Doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        Doctor_id = doctor_id;
    }

    public String getStatus_Nrg() {
        return Status_Nrg;
    }

    public void setStatus_Nrg(String status_Nrg) {
        Status_Nrg = status_Nrg;
    }

    public String getCurrentStstus_NowCount() {
        return CurrentStstus_NowCount;
    }

    public void setCurrentStstus_NowCount(String currentStstus_NowCount) {
        CurrentStstus_NowCount = currentStstus_NowCount;
    }

    public String getCurrentStstus_IsFull() {
        return CurrentStstus_IsFull;
    }

    public void setCurrentStstus_IsFull(String currentStstus_IsFull) {
        CurrentStstus_IsFull = currentStstus_IsFull;
    }

    public String getLimitNumber_DIAGNORM() {
        return LimitNumber_DIAGNORM;
    }

    public void setLimitNumber_DIAGNORM(String limitNumber_DIAGNORM) {
        LimitNumber_DIAGNORM = limitNumber_DIAGNORM;
    }
    public String getShift_id() {
        return Shift_id;
    }

    public void setShift_id(String shift_id) {
        Shift_id = shift_id;
    }
    public String getHOSP_ID() {
        return HOSP_ID;
    }

    /**
     * Here "this." is required because the parameter has exactly the field's name; without it the
     * parameter is assigned to itself and the field stays null.
     */
    public void setHOSP_ID(String HOSP_ID) {
        this.HOSP_ID = HOSP_ID;
    }

    public String getNOON_CODE() {
        return NOON_CODE;
    }

    public void setNOON_CODE(String NOON_CODE) {
        this.NOON_CODE = NOON_CODE;
    }

    public String getREG_DATE() {
        return REG_DATE;
    }

    public void setREG_DATE(String REG_DATE) {
        this.REG_DATE = REG_DATE;
    }

    public String getSECT_NO() {
        return SECT_NO;
    }

    public void setSECT_NO(String SECT_NO) {
        this.SECT_NO = SECT_NO;
    }

    public String getHDEPT_CODE() {
        return HDEPT_CODE;
    }

    /**
     * This follows the same shadowing rule as setHOSP_ID: the parameter HDEPT_CODE hides the
     * field, so the "this." qualifier is what writes the field.
     */
    public void setHDEPT_CODE(String HDEPT_CODE) {
        this.HDEPT_CODE = HDEPT_CODE;
    }
    public String getRoom_name() {
        return room_name;
    }

    /**
     * room_name is kept separate from room_id; neither value is derived from the other.
     */
    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }
}

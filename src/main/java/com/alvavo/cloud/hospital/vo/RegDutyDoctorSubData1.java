/*
 * Holds the per-session registration detail that sits in RegDutyDoctorSubData's other list. Its
 * fields repeat many of RegDoctorData's, but with capitalized field names. Its accessors carry the
 * same names as RegDoctorData's (getSectionNo, getRegisterDate, getRoom_id), so code copying
 * between the two can pair methods by name. Each value is an independent String that stays null
 * until set.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;

public class RegDutyDoctorSubData1 implements Serializable {

	/**
	 * This fixed serialVersionUID must stay unchanged for previously serialized nested entries to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1285956212748468263L;

	
	private String SchDateString;//看診日期
    private String Dr;
    private String Dept;
    private String Doctor_id;//醫師代號
    private String Memo;
    private String SchAp;
    private String Dt_lookdt;
    /**
     * The limits, counts and full flag are text; the caller parses them, and parsing fails on null
     * or non-numeric values.
     */
    private String LimitNumber_RESVNORM;
    private String Status_KndKind;
    private String Status_Nrg;
    private String CurrentStstus_NowCount;
    private String CurrentStstus_IsFull;
    private String LimitNumber_DIAGNORM;
    /**
     * This upper-case group and the capitalized group below it share comments in pairs (SECT_NO
     * with SectionNo, NOON_CODE with RegisterNoon, REG_DATE with RegisterDate). Even so, they are
     * separate fields, and no setter writes both.
     */
    private String Shift_id;//診次代號
    private String HOSP_ID;//院區id
    private String NOON_CODE;//看診診次
    private String REG_DATE;//看診日期
    private String SECT_NO;//診療組別
    private String HDEPT_CODE;//院內科別代號
    private String SectionNo;//診療組別
    private String RegisterNoon;//看診診次
    private String RegisterDate;//看診日期
    private String DepartmentNo;//科別代號
    private String DoctorNo;//醫師代號
    /**
     * This spelling fixes the bean property name resistereddQuantity used by
     * getResistereddQuantity and setResistereddQuantity.
     */
    private String ResistereddQuantity;//掛號總數
    /**
     * In this class getRoom_id reads this capitalized field, whereas in RegDoctorData getRoom_id
     * reads the lower-case room_id.
     */
    private String Room_id;
    




    public String getResistereddQuantity() {
        return ResistereddQuantity;
    }

    public void setResistereddQuantity(String resistereddQuantity) {
        // No "this." is needed because the lower-case parameter differs from the capitalized
        // field.
        ResistereddQuantity = resistereddQuantity;
    }

    public String getSectionNo() {
        return SectionNo;
    }

    public void setSectionNo(String sectionNo) {
        SectionNo = sectionNo;
    }

    public String getRegisterNoon() {
        return RegisterNoon;
    }

    public void setRegisterNoon(String registerNoon) {
        RegisterNoon = registerNoon;
    }

    public String getRegisterDate() {
        return RegisterDate;
    }

    public void setRegisterDate(String registerDate) {
        RegisterDate = registerDate;
    }

    public String getDepartmentNo() {
        return DepartmentNo;
    }

    public void setDepartmentNo(String departmentNo) {
        DepartmentNo = departmentNo;
    }

    public String getDoctorNo() {
        return DoctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        DoctorNo = doctorNo;
    }

    public String getSchDateString() {
        return SchDateString;
    }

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

    public String getRoom_id() {
        return Room_id;
    }

    public void setRoom_id(String room_id) {
        Room_id = room_id;
    }

    /**
     * Doctor_id and DoctorNo carry the same comment but hold separate values.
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

    /**
     * A count kept as a String sorts as text, so "10" orders before "9" unless it is parsed first.
     */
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

    public void setHOSP_ID(String HOSP_ID) {
        // "this." is required here because the parameter shadows the identically named field; the
        // same holds for the other upper-case setters below.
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

    public void setHDEPT_CODE(String HDEPT_CODE) {
        this.HDEPT_CODE = HDEPT_CODE;
    }
}

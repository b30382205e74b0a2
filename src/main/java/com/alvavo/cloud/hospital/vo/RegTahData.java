/*
 * Holds one registration progress row: a status id with its description, subject, session, date,
 * doctor, queue number, estimated time, room and name. The fields ending in "1" hold a second
 * subject and doctor set beside the first. All values are Strings stored unchanged, and the
 * trailing comments show sample values.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and adding or
 * removing a field changes it and makes older serialized rows unreadable.
 */
public class RegTahData implements Serializable {
	
	/**
	 * status_id ("2") and status_desc are separate values, so updating one does not refresh the
	 * text of the other.
	 */
	private  String     status_id ;//   :  "2"
    private  String     status_desc ;//   :  "報到可看診 (3號報到)",
	private  String     reg_subj ;//   :  "內科--H",
    private  String     reg_noon ;//   :  "上",
    private  String   reg_date;
    /**
     * The sample in the comment is a bare number 0, but the field is a String, so any numeric
     * handling belongs to the caller.
     */
    private  String     reg_doc ;//   :  0,
    private  String     dr_name;
    private  String     subDr_doc ;
    private  String     subj_name ;//    :  "內科B",
    /**
     * The queue number and estimated time are text, so they sort by characters: "9:30" sorts after
     * "10:00" unless both are zero-padded like "09:30".
     */
    private  String     got_no ;//    :  "1",
    private  String     estimated_time ;//    :  "09:30",
    private  String     room_num ;//    :  "17",
    private  String     name ;
    /**
     * reg_subj1, subj_name1 and dr_name1 form a second set, independent of reg_subj, subj_name and
     * dr_name; a setter on one set never touches the other.
     */
    private  String     reg_subj1 ;//    :  "內科A",
    private  String     subj_name1;// :  "內科C",
    private  String     dr_name1 ;


	public String getSubj_name() {
		return subj_name;
	}

	public void setSubj_name(String subj_name) {
		this.subj_name = subj_name;
	}

	public String getSubj_name1() {
		return subj_name1;
	}

	public void setSubj_name1(String subj_name1) {
		this.subj_name1 = subj_name1;
	}

	public String getReg_subj1() {
        return reg_subj1;
    }

    public void setReg_subj1(String reg_subj1) {
        this.reg_subj1 = reg_subj1;
    }

    public String getSubDr_doc() {
        return subDr_doc;
    }

    public void setSubDr_doc(String subDr_doc) {
        this.subDr_doc = subDr_doc;
    }


    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getReg_subj() {
        return reg_subj;
    }

    public void setReg_subj(String reg_subj) {
        this.reg_subj = reg_subj;
    }

    public String getDr_name1() {
        return dr_name1;
    }

    public void setDr_name1(String dr_name1) {
        this.dr_name1 = dr_name1;
    }

    public String getReg_noon() {
        return reg_noon;
    }

    public void setReg_noon(String reg_noon) {
        this.reg_noon = reg_noon;
    }



	public String getGot_no() {
        return got_no;
    }

    public void setGot_no(String got_no) {
        this.got_no = got_no;
    }

    public String getEstimated_time() {
        return estimated_time;
    }

    public void setEstimated_time(String estimated_time) {
        this.estimated_time = estimated_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReg_doc() {
        return reg_doc;
    }

    public void setReg_doc(String reg_doc) {
        this.reg_doc = reg_doc;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    public String getDr_name() {
        return dr_name;
    }

    public void setDr_name(String dr_name) {
        this.dr_name = dr_name;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }
    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }
}

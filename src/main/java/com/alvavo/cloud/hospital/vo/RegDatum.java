/*
 * Serializable, getter-only record of one registration entry; every field is a string except
 * other, and none has a setter, so values arrive only through deserialization. A field that a
 * given response omits stays null, so a caller reading one group of fields must null-check it,
 * since the record carries all groups at once.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 掛號 / 掛號查詢 / 取消回應 (RegInfoData.data) 的一筆。各醫院只填其中一部分：
 * order_* 為掛號紀錄的顯示欄位 (order_session 為午別 "0"/"1"/"2")；roomid、lookdt、shiftid、seq、
 * noonid、departmentid、section、doctorid、reqsn、SchAp 為取消時回傳給醫院的鍵；dr_name、got_no、
 * estimated_time、room_num 為桃市醫/學醫的掛號結果；other 為聯合醫院、和信醫院的附加資料。
 * 欄位名稱即 JSON 的 key。
 */
public class RegDatum implements Serializable {
    /**
     * Fixed version id, so serialized instances keep loading while the fields stay compatible; an
     * incompatible field change without changing it makes deserialization fail.
     */
    private static final long serialVersionUID = 1L;
    private String order_session;
    private String order_hospital_name;
    private String order_date;
    private String order_department;
    private String order_room;
    private String order_doctor;
    private String order_number;
    private String roomid;
    private String lookdt;
    private String shiftid;
    private String seq;
    private String noonid;
    private String departmentid;
    private String section;
    private String doctorid;
    private String reqsn;
    /**
     * Capitalized, unlike its neighbours; because the name is the key, renaming it to lower camel
     * case would leave it null on input.
     */
    private String SchAp;
    private String dr_name;
    private String got_no;
    private String estimated_time;
    private String room_num;
    private List<RegOtherList> other;

    public String getOrder_session() {
        return order_session;
    }

    public String getOrder_hospital_name() {
        return order_hospital_name;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getOrder_department() {
        return order_department;
    }

    public String getOrder_room() {
        return order_room;
    }

    public String getOrder_doctor() {
        return order_doctor;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getLookdt() {
        return lookdt;
    }

    public String getShiftid() {
        return shiftid;
    }

    public String getSeq() {
        return seq;
    }

    public String getNoonid() {
        return noonid;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public String getSection() {
        return section;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public String getReqsn() {
        return reqsn;
    }

    public String getSchAp() {
        return SchAp;
    }

    public String getDr_name() {
        return dr_name;
    }

    public String getGot_no() {
        return got_no;
    }

    public String getEstimated_time() {
        return estimated_time;
    }

    public String getRoom_num() {
        return room_num;
    }

    /**
     * Returns the stored list itself, null when absent; Java serialization of this record also
     * serializes that list and its elements, so they must be serializable too.
     */
    public List<RegOtherList> getOther() {
        return other;
    }
}

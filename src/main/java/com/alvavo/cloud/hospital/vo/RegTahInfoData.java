/*
 * Holds a registration-progress response envelope: status code, description and source strings,
 * plus a verification list of RegVerification and a data list of RegTahData rows. Both lists are
 * public and accessor-backed, stay null until set, and are stored by reference without copying.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialized form's identity follows the class structure,
 * and any field change breaks reading earlier streams.
 */
public class RegTahInfoData  implements Serializable {
    private   String    request_status_code ;// : "1007",
    private   String    request_status_desc ;// : "無指定院區本日排班",
    private  String     data_from ;//   :  "rls"
    public List<RegVerification> verification;
    /**
     * Serializing the envelope also serializes each RegTahData row, whose class likewise relies on
     * a computed serialVersionUID.
     */
    public List<RegTahData> data;

    public String getRequest_status_code() {
        return request_status_code;
    }

    public void setRequest_status_code(String request_status_code) {
        this.request_status_code = request_status_code;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public List<RegVerification> getVerification() {
        return verification;
    }

    public void setVerification(List<RegVerification> verification) {
        this.verification = verification;
    }

    public List<RegTahData> getData() {
        return data;
    }

    /**
     * The caller's list is stored directly, so later additions to it show through getData.
     */
    public void setData(List<RegTahData> data) {
        this.data = data;
    }

    public String getRequest_status_desc() {
        return request_status_desc;
    }

    public void setRequest_status_desc(String request_status_desc) {
        this.request_status_desc = request_status_desc;
    }
}

/*
 * Holds a registration-info response envelope: status code, description and source strings, plus
 * two lists, verification entries of RegVerification and data entries of RegDatum. Both lists are
 * public and are also exposed through accessors. They stay null until set and are stored by
 * reference.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;
import java.util.List;

public class RegInfoData  implements Serializable {
	private static final long serialVersionUID = -5501016526848407411L;
	private   String    request_status_code ;// : "1007",
    private   String    request_status_desc ;// : "無指定院區本日排班",
    private  String     data_from ;//   :  "rls"
    /**
     * Java serialization of this envelope also writes this list, so its RegVerification elements
     * must be Serializable.
     */
    public List<RegVerification> verification;
    public List<RegDatum> data;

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

    public List<RegDatum> getData() {
        return data;
    }

    /**
     * The list is kept as passed, with no copy, so the caller and this object share it.
     */
    public void setData(List<RegDatum> data) {
        this.data = data;
    }

    public String getRequest_status_desc() {
        return request_status_desc;
    }

    public void setRequest_status_desc(String request_status_desc) {
        this.request_status_desc = request_status_desc;
    }
}

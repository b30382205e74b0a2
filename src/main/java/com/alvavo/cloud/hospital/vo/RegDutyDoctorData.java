/*
 * Holds a duty-doctor response envelope: status code, description and source strings, plus a list
 * of RegDutyDoctorSubData rows. It is field-for-field the same as RegDoctorSchedule but is a
 * distinct class, so data moving between them must be copied by hand.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;
import java.util.List;

public class RegDutyDoctorData  implements Serializable {
	private static final long serialVersionUID = -5022476143708382923L;
	private   String    request_status_code ;// : "1007",
    private   String    request_status_desc ;// : "無指定院區本日排班",
    private  String     data_from ;//   :  "rls"
    /**
     * The field is public and null until it is set; getData returns the stored reference, so
     * changes made by a caller also change this object.
     */
    public List<RegDutyDoctorSubData> data;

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

    public List<RegDutyDoctorSubData> getData() {
        return data;
    }

    public void setData(List<RegDutyDoctorSubData> data) {
        this.data = data;
    }

    public String getRequest_status_desc() {
        return request_status_desc;
    }

    public void setRequest_status_desc(String request_status_desc) {
        this.request_status_desc = request_status_desc;
    }
}

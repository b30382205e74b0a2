/*
 * Read-only detail record for one centre. Every field is a string with a getter only, including
 * latitude and longitude, which must be parsed before they can be used as numbers.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;

/**
 * 親子館或育兒友善園的詳細資料（/pcd/V2/center/info/{pfid}/detail 的一筆）：type 為 FA（親子館）或 FR（育兒友善園），contents 為簡介頁網址，data_from 為 HTML。
 */
public class PCDCenterFriendlyContent implements Serializable {

    /**
     * A fixed serialVersionUID lets a serialized instance be read back as long as the field layout
     * stays compatible; change it only after incompatible edits.
     */
    private static final long serialVersionUID = 1L;

    private String pfname;

    private String type;

    private String address;

    private String contact_tel;

    private String contact_fax;

    private String contact_email;

    private String contact_time;

    private String contents;

    private String data_from;

    private String latitude;

    private String longitude;

    public String getPfname() {
        return pfname;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public String getContact_fax() {
        return contact_fax;
    }

    public String getContact_email() {
        return contact_email;
    }

    public String getContact_time() {
        return contact_time;
    }

    public String getContents() {
        return contents;
    }

    public String getData_from() {
        return data_from;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}

/*
 * One list entry for a centre; pfid is the value that fills the {pfid} part of the detail path.
 * Only pfname and address have setters, so an entry can also be built locally with just those two
 * fields.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;

/**
 * 親子館或育兒友善園清單的一筆（/pcd/V2/center/info/lbs/{FA|FR}/...）：座標為文字。
 */
public class PCDCenterFriendlyItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pfid;

    private String pfname;

    private String address;

    /**
     * Coordinates stay strings here; parse them before use.
     */
    private String latitude;

    private String longitude;

    public String getPfid() {
        return pfid;
    }

    public String getPfname() {
        return pfname;
    }

    public void setPfname(String pfname) {
        this.pfname = pfname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}

/*
 * Read-only street entry in a district: sn and street are both strings with getters only.
 */
package com.alvavo.cloud.HomeService.water.vo;

import java.io.Serializable;

/**
 * 行政區內的街道：序號與街道名稱。
 */
public class RbsStreetData implements Serializable {
    private String sn;
    private String street;

    public String getSn() {
        return sn;
    }

    public String getStreet() {
        return street;
    }
}

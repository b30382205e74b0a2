/*
 * Serializable value object holding a meter number and its previous-period reading, both kept as
 * unparsed Strings.
 */
package com.alvavo.cloud.HomeService.WFS.vo;

import java.io.Serializable;

public class WfsWaterPreDegreeResult implements Serializable {
    private String preNumber;
    private String preDegree;

    // 水錶號碼
    public String getPreNumber() {
        return preNumber;
    }

    public void setPreNumber(String preNumber) {
        this.preNumber = preNumber;
    }
    //上期度數
    public String getPreDegree() {
        return preDegree;
    }

    public void setPreDegree(String preDegree) {
        this.preDegree = preDegree;
    }
}

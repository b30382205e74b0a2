/*
 * Serializable value object for one saved water number entry. It pairs the number with its alias
 * and a flag exposed as isLastSelected.
 */
package com.alvavo.cloud.HomeService.WFS.vo;

import java.io.Serializable;

public class WfsWaterNoItem implements Serializable{
    // 水號
    private String waterNo;
    // 綽號
    private String aliasName;
    private boolean isLastSelected;

    public String getWaterNo() {
        return waterNo;
    }

    public void setWaterNo(String waterNo) {
        this.waterNo = waterNo;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public boolean isLastSelected() {
        return isLastSelected;
    }

    /**
     * The setter drops the "is" prefix so that it pairs with the boolean getter isLastSelected
     * under the JavaBean naming convention.
     */
    public void setLastSelected(boolean lastSelected) {
        isLastSelected = lastSelected;
    }
}

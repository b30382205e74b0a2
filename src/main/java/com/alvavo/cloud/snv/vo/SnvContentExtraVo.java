/*
 * Plain data holder for one extra content entry: two name strings and a value string, each read
 * and written only through its getter and setter, with no checks.
 */
package com.alvavo.cloud.snv.vo;

public class SnvContentExtraVo {
    private String extraChtName;
    private String extraEngName;
    private String extraValue;

    public String getExtraChtName() {
        return extraChtName;
    }

    public void setExtraChtName(String extraChtName) {
        this.extraChtName = extraChtName;
    }

    public String getExtraEngName() {
        return extraEngName;
    }

    public void setExtraEngName(String extraEngName) {
        this.extraEngName = extraEngName;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }
}

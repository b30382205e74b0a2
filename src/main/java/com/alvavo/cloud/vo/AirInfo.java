/*
 * Carries two state strings, aqiState and uviState, exactly as set, with no conversion or checks.
 */
package com.alvavo.cloud.vo;

public class AirInfo {
    private String aqiState;
    private String uviState;

    public String getAqiState() {
        return aqiState;
    }

    public void setAqiState(String aqiState) {
        this.aqiState = aqiState;
    }

    public String getUviState() {
        return uviState;
    }

    public void setUviState(String uviState) {
        this.uviState = uviState;
    }

}

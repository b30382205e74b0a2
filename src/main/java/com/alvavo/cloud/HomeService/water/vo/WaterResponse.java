/*
 * Serializable response that carries success as a string rather than a boolean, plus a request
 * message. The fixed serialVersionUID keeps serialized instances readable as long as the class
 * stays compatible.
 */
package com.alvavo.cloud.HomeService.water.vo;

import java.io.Serializable;

/**
 * 公共回應物件
 */
public class WaterResponse implements Serializable {

    private static final long serialVersionUID = 2578639717743721361L;

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    private String isSuccess;

    public String getRequestMessage() {
        return requestMessage;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    private String requestMessage;
}

/*
 * Serializable holder for a request outcome: a boolean success flag and the message returned with
 * it, read and written through plain getters and setters.
 */
package com.alvavo.cloud.HomeService.water.vo;

import java.io.Serializable;

public class OrderResponse implements Serializable {

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    private boolean isSuccess;

    public String getRequestMessage() {
        return requestMessage;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    private String requestMessage;
}

/*
 * Serializable holder for an error's message and type, filled through setters; only the message
 * has a getter.
 */
package com.alvavo.cloud.vo;

import java.io.Serializable;

/**
 * 伺服器回覆中的錯誤內容（error）：訊息與類型。
 */
public class ErrorMsg implements Serializable {
    private String message;
    private String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }
}

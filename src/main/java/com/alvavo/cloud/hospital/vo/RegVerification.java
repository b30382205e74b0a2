/*
 * Serializable, getter-only pair of a status code and its message; both stay null until
 * deserialization sets them.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;

/**
 * 掛號/查詢/取消回應的驗證結果：code (例 "z01" 成功) 與訊息。
 */
public class RegVerification implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}

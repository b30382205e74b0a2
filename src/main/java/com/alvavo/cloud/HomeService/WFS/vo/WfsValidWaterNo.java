/*
 * Minimal success and error envelope with no payload. success is a Boolean object rather than a
 * primitive, so a missing value reads as null, not false.
 */
package com.alvavo.cloud.HomeService.WFS.vo;

import com.alvavo.cloud.vo.ErrorMsg;

import java.io.Serializable;

/**
 * 水號驗證與自報度數的回覆：success，失敗時帶 error。
 */
public class WfsValidWaterNo implements Serializable {
    private Boolean success;
    private ErrorMsg error;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public ErrorMsg getError() {
        return error;
    }

    public void setError(ErrorMsg error) {
        this.error = error;
    }
}

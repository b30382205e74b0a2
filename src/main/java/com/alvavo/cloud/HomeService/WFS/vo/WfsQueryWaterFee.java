/*
 * Response envelope for a water-fee query. Check success first: when it is true, result carries
 * the billing periods, and otherwise error describes the failure. success is a boxed Boolean, so
 * it can be null and should not be unboxed without a check.
 */
package com.alvavo.cloud.HomeService.WFS.vo;

import com.alvavo.cloud.vo.ErrorMsg;

import java.io.Serializable;
import java.util.List;

/**
 * 水費查詢的回覆：success、各期水費 result，失敗時帶 error。
 */
public class WfsQueryWaterFee implements Serializable {
    private Boolean success;
    private List<WfsWaterFeeResult> result;
    private ErrorMsg error;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<WfsWaterFeeResult> getResult() {
        return result;
    }

    public void setResult(List<WfsWaterFeeResult> result) {
        this.result = result;
    }

    public ErrorMsg getError() {
        return error;
    }

    public void setError(ErrorMsg error) {
        this.error = error;
    }
}

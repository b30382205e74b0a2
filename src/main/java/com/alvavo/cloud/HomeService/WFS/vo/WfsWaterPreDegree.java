/*
 * Envelope for the previous-reading lookup, shaped like the fee query: success, a list of
 * WfsWaterPreDegreeResult entries and an ErrorMsg. All three fields have setters, so it can be
 * built locally as well as parsed. success can be null.
 */
package com.alvavo.cloud.HomeService.WFS.vo;

import com.alvavo.cloud.vo.ErrorMsg;

import java.io.Serializable;
import java.util.List;

/**
 * 上期度數查詢的回覆：success、上期度數 result，失敗時帶 error。
 */
public class WfsWaterPreDegree implements Serializable {
    private Boolean success;
    private List<WfsWaterPreDegreeResult> result;
    private ErrorMsg error;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<WfsWaterPreDegreeResult> getResult() {
        return result;
    }

    public void setResult(List<WfsWaterPreDegreeResult> result) {
        this.result = result;
    }

    public ErrorMsg getError() {
        return error;
    }

    public void setError(ErrorMsg error) {
        this.error = error;
    }
}

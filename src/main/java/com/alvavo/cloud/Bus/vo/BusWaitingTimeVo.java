/*
 * Wraps a result list that has no setter and may be null.
 */
package com.alvavo.cloud.Bus.vo;

import java.util.List;

/**
 * 常用站牌等候時間查詢結果，每個查詢項目一筆。
 */
public class BusWaitingTimeVo {

    private List<FavResult> result;

    public List<FavResult> getResult() {
        return result;
    }
}

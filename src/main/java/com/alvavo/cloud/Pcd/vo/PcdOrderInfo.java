/*
 * Carries one reservation time slot as plain strings. qty must be parsed as a number before it is
 * compared with the special values listed above.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;

/**
 * 空間預約的一個時段：start、end 為 "HH:mm"；qty 為剩餘名額（-1 休館、-2 活動、0 額滿）；remark 為備註。
 */
public class PcdOrderInfo implements Serializable {

    /**
     * Fixed version id, so serialized slots stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String start;

    private String end;

    private String qty;

    private String remark;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getQty() {
        return qty;
    }

    public String getRemark() {
        return remark;
    }
}

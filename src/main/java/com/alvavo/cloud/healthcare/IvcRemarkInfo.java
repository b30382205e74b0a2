/*
 * One reminder note; IVCMainActivity hands these to the remark list.
 */
package com.alvavo.cloud.healthcare;

import java.io.Serializable;

/**
 * 接種特別提醒
 */
public class IvcRemarkInfo implements Serializable {
    private String remark;

    public String getRemark() {
        return remark;
    }
}

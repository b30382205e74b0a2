/*
 * Option record whose item_no and item_name are read-only, while check is a local, mutable flag.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;

/**
 * 無障礙需求或支持性服務的一個選項（/pcd/V2/accessible_list、/support_list）：item_no、item_name；check 是畫面上是否勾選。
 */
public class PCDSupportItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String item_no;

    private String item_name;

    /**
     * A primitive, so it is false until setCheck(true) and is never null.
     */
    private boolean check;

    public String getItem_no() {
        return item_no;
    }

    public String getItem_name() {
        return item_name;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

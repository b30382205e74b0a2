/*
 * Mutable record for one accompanying adult, filled field by field through setters and read back
 * through getters.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 一位陪同的大人。以 Gson 轉成 JSON 放在報名／預約的 adult 欄位送出，欄位名即送出的 key；accessible 為無障礙需求的 item_no。
 */
public class PcdActAdultInfo implements Serializable {

    /**
     * Kept fixed so serialized copies stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    private String phone;

    private String gender;

    private String accessible_check;

    /**
     * Holds PCDSupportItem item_no strings, not the option objects themselves; it stays null until
     * setAccessible is called.
     */
    private List<String> accessible;

    private String accessible_remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAccessible_check() {
        return accessible_check;
    }

    public void setAccessible_check(String accessible_check) {
        this.accessible_check = accessible_check;
    }

    public List<String> getAccessible() {
        return accessible;
    }

    public void setAccessible(List<String> accessible) {
        this.accessible = accessible;
    }

    public String getAccessible_remark() {
        return accessible_remark;
    }

    public void setAccessible_remark(String accessible_remark) {
        this.accessible_remark = accessible_remark;
    }
}

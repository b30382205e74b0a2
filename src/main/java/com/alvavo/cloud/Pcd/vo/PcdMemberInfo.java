/*
 * Read-only member profile; every field is a string with a getter only, and phone and telephone
 * are separate fields. The fixed serialVersionUID keeps the serialized form stable while the
 * fields are unchanged.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;

/**
 * 會員資料（/pcd/V2/{member_id}/member/info）；以 Serializable extra 傳給會員資訊頁。
 */
public class PcdMemberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String account;

    private String phone;

    private String telephone;

    private String email;

    private String gender;

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }
}

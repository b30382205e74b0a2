/*
 * Read-only member record from the activity and room responses; every field has a getter only.
 * kids holds PcdActKidInfo entries, the type that PCDKidAdapter renders, and it may be null if the
 * response omits it.
 */
package com.alvavo.cloud.Pcd.vo;

import java.util.List;

/**
 * 報名／預約時的會員資料：本人姓名、電話、性別，活動的參加條件 condition，空間預約的 support_check，以及孩童清單。
 */
public class NewPcdActInfo {

    private String name;

    private String telephone;

    private String gender;

    private String phone;

    private String condition;

    private String support_check;

    private List<PcdActKidInfo> kids;

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getCondition() {
        return condition;
    }

    public String getSupport_check() {
        return support_check;
    }

    public List<PcdActKidInfo> getKids() {
        return kids;
    }
}

/*
 * Serializable record of one child's details: name, gender, serial id, year and an apply flag,
 * plus the mobility fields used by the accessibility feature. Every value is a String, or a List
 * of String for the mobility types. The accessors pass values through with no checks or
 * conversion, so a null stays null.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;
import java.util.List;

/**
 * @Description :  幼童資訊
 */
public class PcdActKidInfo implements Serializable {

    /**
     * Fixed serial version, so serialized instances still match this class after compatible field
     * changes.
     */
    private static final long serialVersionUID = -5869611919136883556L;// 序列化

    private String name; // 名字

    private String gender; // 性別

    private String kids_id; // 流水號

    private String year;

    /**
     * Held as text rather than a boolean, so callers compare string values; it is null until set.
     */
    private String canApply;

    //for 身障功能使用
    private String accessible_check; //是否為行動不便者
    /**
     * The setter keeps the caller's list, not a copy, so later edits to that list show through the
     * getter.
     */
    private List<String> accessible; //行動不便者類型
    private String accessible_remark; //其他說明

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getKids_id() {
        return kids_id;
    }

    public void setKids_id(String kids_id) {
        this.kids_id = kids_id;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCanApply() {
        return canApply;
    }

    public void setCanApply(String canApply) {
        this.canApply = canApply;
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

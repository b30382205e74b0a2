/*
 * Plain data for one saved gas account. UserAdapter shows its name, number and nickname, and
 * stores the whole object as JSON when it is selected.
 */
package com.alvavo.cloud.HomeService.gas.vo;

public class TgsUser {
    /**
     * Fields default to empty strings, so an object built with the no-argument constructor has no
     * null fields until one is set.
     */
    public String tgsCategory = "";
    public String tgsName = "";
    public String tgsNo = "";
    public String phoneNumber = "";
    public String address = "";
    public String nickname = "";

    public TgsUser() {};

    public TgsUser(String tgsCategory, String tgsName, String tgsNo, String nickname) {
        this.tgsCategory = tgsCategory;
        this.tgsName = tgsName;
        this.tgsNo = tgsNo;
        this.nickname = nickname;
    }
}

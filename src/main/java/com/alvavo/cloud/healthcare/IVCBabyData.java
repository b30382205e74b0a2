/*
 * Holds one baby's name, birth date and reminder choice as plain fields; IVCMainActivity reads a
 * list of these back from the stored babyListContent JSON with Gson.
 */
package com.alvavo.cloud.healthcare;

/**
 * 寶寶資料：姓名、生日與行事曆通知設定（以 Gson 存於 SharedPreferences）
 */
public class IVCBabyData {
    private String name;
    /**
     * Birth date parts; month is 1-based, since IVCMainActivity subtracts one for Calendar, and a
     * 0 in any part is treated there as no birthday.
     */
    private int year;
    private int month;
    private int day;
    /** 通知：-1 不提醒，0/1/3/7 為接種日前幾天 */
    private int calNotification;
    /** 姓名是否由使用者輸入（否則為提示名稱） */
    private boolean nameInput;

    /**
     * nameInput is left false here and must be set separately.
     */
    public IVCBabyData(String name, int year, int month, int day, int calNotification) {
        this.name = name;
        this.year = year;
        this.month = month;
        this.day = day;
        this.calNotification = calNotification;
    }

    /**
     * Copy constructor: copies every field including nameInput; all fields are primitives or
     * String, so editing the copy never changes the original.
     */
    public IVCBabyData(IVCBabyData data) {
        this(data.name, data.year, data.month, data.day, data.calNotification);
        this.nameInput = data.nameInput;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getCalNotification() {
        return calNotification;
    }

    public void setCalNotification(int calNotification) {
        this.calNotification = calNotification;
    }

    public boolean getNameInput() {
        return nameInput;
    }

    public void setNameInput(boolean nameInput) {
        this.nameInput = nameInput;
    }
}

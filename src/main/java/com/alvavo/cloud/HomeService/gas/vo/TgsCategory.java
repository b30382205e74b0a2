/*
 * Holds one entry for the gas category picker: a category value, a display name, and a choose flag
 * that GasCategoryAdapter reads to pick the highlighted or gray background.
 */
package com.alvavo.cloud.HomeService.gas.vo;

public class TgsCategory {
    public String tgsCategory;
    public String tgsName;
    public boolean choose;

    public String getTgsCategory() {
        return tgsCategory;
    }

    public void setTgsCategory(String tgsCategory) {
        this.tgsCategory = tgsCategory;
    }

    public String getTgsName() {
        return tgsName;
    }

    public void setTgsName(String tgsName) {
        this.tgsName = tgsName;
    }

    public boolean getChoose() { return choose; }

    public void setChoose(boolean choose) { this.choose = choose; }

}

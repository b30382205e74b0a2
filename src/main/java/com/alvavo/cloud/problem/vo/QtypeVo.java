package com.alvavo.cloud.problem.vo;

/**
 * One problem category of a service (GET_PROBLEM_CATEGORY_LIST element, key "qType"). choose marks
 * the picked category; it is not part of the JSON.
 */
public class QtypeVo {
    private String qType;
    private boolean choose;

    public String getqType() {
        return qType;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}

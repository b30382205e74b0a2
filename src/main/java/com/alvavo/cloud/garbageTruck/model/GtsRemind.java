/*
 * Holds one reminder option as a title plus a selected flag; the title comes from the constructor,
 * and isSelect starts false until setSelect is called.
 */
package com.alvavo.cloud.garbageTruck.model;

public class GtsRemind {

    private String remindTitle;
    private boolean isSelect;

    public GtsRemind(String remindTitle) {
        this.remindTitle = remindTitle;
    }

    public String getRemindTitle() {
        return remindTitle;
    }

    public void setRemindTitle(String remindTitle) {
        this.remindTitle = remindTitle;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

/*
 * Holds one favorite group: an id and name fixed in the constructor, plus a select flag that
 * starts false and is the only field that can change afterwards.
 */
package com.alvavo.cloud.Bus.vo;

/**
 * 加入最愛時可選的群組，select 為目前選取的群組。
 */
public class BusFavoriteGroupVo {

    private int id;
    private String groupName;
    private boolean select = false;

    public BusFavoriteGroupVo(int id, String groupName) {
        this.id = id;
        this.groupName = groupName;
    }

    public int getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Plain holder for a bus favorite group: an int id and a group name, both set in the constructor
 * and readable through the public fields or the getters.
 */
package com.alvavo.cloud.db.entity;

/**
 * 公車常用路線的群組（table bus_favorite_group）。id 為 0 時寫入會自動編號。
 */
public class BusFavoriteGroup {
    public int id;
    public String groupName;

    public BusFavoriteGroup(int id, String groupName) {
        this.id = id;
        this.groupName = groupName;
    }

    public int getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }
}

/*
 * Describes one point of interest on a floor as a data object with public fields and accessors;
 * the constructor fills all nine fields.
 */
package com.alvavo.cloud.db.entity;

public class TbdPoiList {
    public static final String TBD_LIST = "tbdPoiList";

    public int id;
    public String plan_id;
    /**
     * floor_number and poi_id are boxed Integers, so the public fields can hold null even though
     * the constructor and setters only pass ints.
     */
    public Integer floor_number;
    public String floor_name;
    public Integer poi_id;
    public String poi_name;
    public String puid;
    public String icon;
    public String is_map;

    /**
     * Arguments come in a different order from the field declarations: floor_number and floor_name
     * come before plan_id, and puid comes before poi_name. Callers must match this signature.
     */
    public TbdPoiList(int id, int floor_number, String floor_name, String plan_id, int poi_id, String puid, String poi_name, String icon, String is_map) {
        this.id = id;
        this.floor_number = floor_number;
        this.floor_name = floor_name;
        this.plan_id = plan_id;
        this.poi_id = poi_id;
        this.puid = puid;
        this.poi_name = poi_name;
        this.icon = icon;
        this.is_map = is_map;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Auto-unboxes the Integer field, so if the field was set to null through direct access, this
     * throws NullPointerException.
     */
    public int getFloor_number() {
        return floor_number;
    }

    public void setFloor_number(int floor_number) {
        this.floor_number = floor_number;
    }

    public String getFloor_name() {
        return floor_name;
    }

    public void setFloor_name(String floor_name) {
        this.floor_name = floor_name;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public int getPoi_id() {
        return poi_id;
    }

    public void setPoi_id(int poi_id) {
        this.poi_id = poi_id;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getPoi_name() {
        return poi_name;
    }

    public void setPoi_name(String poi_name) {
        this.poi_name = poi_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIs_map() {
        return is_map;
    }

    public void setIs_map(String is_map) {
        this.is_map = is_map;
    }
}

/*
 * Serializable holder for one plant or animal entry in a list, pairing the entry's id and name
 * with the id and name of the pavilion it belongs to and a distance value. Every field is a
 * String, so the distance is kept as text and callers must parse it themselves before sorting or
 * comparing.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/** 取得植物、動物資料時 所使用的結構 */
public class ZooPlantAndAnimalListData implements Serializable {
    private static final long serialVersionUID = -5383257713513279742L;
    private String c_id;
    private String pavilion_id;//動物園館舍id
    private String c_name;
    /**
     * Stored as text, not a number, and never checked here, so any format the source supplies
     * passes through unchanged.
     */
    private String distance;//離原點的距離
    private String pavilion_name;

    public String getPavilion_name() {
        return pavilion_name;
    }
    public void setPavilion_name(String pavilion_name) {
        this.pavilion_name = pavilion_name;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getPavilion_id() {
        return pavilion_id;
    }

    public void setPavilion_id(String pavilion_id) {
        this.pavilion_id = pavilion_id;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}

/*
 * Serializable data for one pavilion in the pavilion list: its id and name, one ZooCoordinate for
 * its position, and the ZooPavilionItem entries listed under it. Every field stays null until its
 * setter is called.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 館舍列表 單一館的資料
 * */
public class ZooSpecificPavilionList implements Serializable {
    private static final long serialVersionUID = 113316701360320862L;
    private String pavilion_id;
    private String pavilion_name;
    private ZooCoordinate coordinate;
    /**
     * Held by reference as given, so changes to the passed list after setting show through the
     * getter.
     */
    private List<ZooPavilionItem> pavilion_items;

    public String getPavilion_name() {
        return pavilion_name;
    }

    public void setPavilion_name(String pavilion_name) {
        this.pavilion_name = pavilion_name;
    }

    public ZooCoordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(ZooCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public List<ZooPavilionItem> getPavilion_items() {
        return pavilion_items;
    }

    public void setPavilion_items(List<ZooPavilionItem> pavilion_items) {
        this.pavilion_items = pavilion_items;
    }

    public String getPavilion_id() {
        return pavilion_id;
    }

    public void setPavilion_id(String pavilion_id) {
        this.pavilion_id = pavilion_id;
    }
}

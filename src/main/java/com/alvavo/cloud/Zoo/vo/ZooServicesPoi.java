/*
 * Serializable data for one map marker, read after a map icon is tapped. It holds category and
 * subcategory names, a title, several free-text fields, a location note, the icon colour, a web
 * link, image files and a list of coordinates. Every scalar field is a String with no validation,
 * and each list field keeps whatever reference its setter was given, so it stays null until set.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 地圖圖示點下去後的資料(marker的資料)
 * */
public class ZooServicesPoi implements Serializable {
    private static final long serialVersionUID = 1578009996036220890L;
    private String category_name;//地圖類別名稱
    /**
     * This and dining_category hold category IDs as strings, so comparisons against them are text
     * comparisons.
     */
    private String commodity_category;//特產商品類別 ID
    private String dining_category;//飲食類別ID
    private String title;//名稱
    private String activeRelation;
    private String brief;
    private String subCategory_name;//子類別名稱
    private String remark;
    private String location;//位置說明
    /** 地圖的圖示顏色 */
    private String icon_color;
    /**
     * Plain text alongside brief and remark; none of the three is interpreted by this class.
     */
    private String summary;

    public String getIcon_color() {
        return icon_color;
    }

    public void setIcon_color(String icon_color) {
        this.icon_color = icon_color;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSubCategory_name() {
        return subCategory_name;
    }

    public void setSubCategory_name(String subCategory_name) {
        this.subCategory_name = subCategory_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * A list rather than one point, unlike the single coordinate in ZooSpecificPavilionList, so
     * one marker can carry several positions.
     */
    private List<ZooCoordinate> coordinate;//座標點
    private String web_url;
    /**
     * Image file entries for the marker; empty and null are kept as given, so display code must
     * handle both.
     */
    private List<ZooImagesFile> images_file;

    public List<ZooCoordinate> getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(List<ZooCoordinate> coordinate) {
        this.coordinate = coordinate;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public List<ZooImagesFile> getImages_file() {
        return images_file;
    }

    public void setImages_file(List<ZooImagesFile> images_file) {
        this.images_file = images_file;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCommodity_category() {
        return commodity_category;
    }

    public void setCommodity_category(String commodity_category) {
        this.commodity_category = commodity_category;
    }

    public String getDining_category() {
        return dining_category;
    }

    public void setDining_category(String dining_category) {
        this.dining_category = dining_category;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getActiveRelation() {
        return activeRelation;
    }

    public void setActiveRelation(String activeRelation) {
        this.activeRelation = activeRelation;
    }
}

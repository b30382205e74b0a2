/*
 * Serializable, getter-only bundle for one service point. It holds text for its title, category
 * names, location, descriptions, a web link and an icon colour, plus a list of coordinates and a
 * list of image files. Both lists come back exactly as held, so a caller should check them for
 * null and for being empty before use.
 */
package com.alvavo.cloud.waterpark.vo;

import com.alvavo.cloud.Zoo.vo.ZooImagesFile;
import java.io.Serializable;
import java.util.List;

/**
 * 園區服務點資料 (地圖上 marker 的資料)
 */
public class WpaMapNavVO implements Serializable {
    private String title;
    private String category_name;
    private String subCategory_name;
    private String location;
    private String brief;
    private String remark;
    private String activeRelation;
    private String web_url;
    private String icon_color;
    private String summary;
    /**
     * A list rather than a single point; each WpaCoordinate still carries string lat and lng
     * values that may be null.
     */
    private List<WpaCoordinate> coordinate;
    private List<ZooImagesFile> images_file;

    public String getTitle() {
        return title;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getSubCategory_name() {
        return subCategory_name;
    }

    public String getLocation() {
        return location;
    }

    public String getBrief() {
        return brief;
    }

    public String getRemark() {
        return remark;
    }

    public String getActiveRelation() {
        return activeRelation;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getIcon_color() {
        return icon_color;
    }

    public String getSummary() {
        return summary;
    }

    public List<WpaCoordinate> getCoordinate() {
        return coordinate;
    }

    public List<ZooImagesFile> getImages_file() {
        return images_file;
    }
}

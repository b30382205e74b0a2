/*
 * Holds one row of the activity list: ids, display text, image, pin colour and a list of points.
 * It is read-only and filled by deserialization, and title_id is the key used to ask for the full
 * content.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 活動列表的一筆 (/zoo/brief/calendar/{日期}/list2、關鍵字查詢)
 */
public class ZooCalendarData implements Serializable {
    private static final long serialVersionUID = 7646942363919820996L;
    private String title_id; // 活動id
    private String title_name; // 活動名稱
    private String location; // 地點
    private String category_name; // 類別
    /**
     * Kept as one display string and not split into start and end.
     */
    private String activity_time; // 活動時間
    private String image_url; // 圖片網址
    private String image_description; // 圖片說明
    private String point_color; // 圖釘顏色 orange/blue
    /**
     * Plain ZooCoordinate, whereas ZooCalendarContentData uses the subclass; both have the same
     * two fields.
     */
    private List<ZooCoordinate> coordinate; // 座標

    public String getTitle_id() {
        return title_id;
    }

    public String getTitle_name() {
        return title_name;
    }

    public String getLocation() {
        return location;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getActivity_time() {
        return activity_time;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getImage_description() {
        return image_description;
    }

    public String getPoint_color() {
        return point_color;
    }

    public List<ZooCoordinate> getCoordinate() {
        return coordinate;
    }
}

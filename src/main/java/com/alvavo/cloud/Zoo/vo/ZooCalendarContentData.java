/*
 * Holds the full detail of one calendar activity: text fields, dates, image, session times and a
 * list of location points. Every field is read-only and set by deserialization. Dates and times
 * stay raw strings, so callers must split or parse them.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 活動內容 (/zoo/brief/calendar/{titleId}/content)；time 為「HH:mm-HH:mm;HH:mm-HH:mm」
 */
public class ZooCalendarContentData implements Serializable {
    private static final long serialVersionUID = 4363862597268821456L;
    private String title_name; // 活動名稱
    private String location; // 地點
    private String category_name; // 類別
    private String address; // 地址
    /**
     * Kept as strings and never compared or parsed in this class.
     */
    private String s_date; // 開始日期
    private String e_date; // 結束日期
    private String summary; // 摘要
    private String brief; // 簡介
    private String url_link; // 相關連結
    /**
     * Holds only the URL; loading the image is left to the caller.
     */
    private String image_url; // 圖片網址
    private String image_description; // 圖片說明
    /**
     * Sessions are separated by ';', e.g. "09:00-10:00;14:00-15:00" is two sessions; callers split
     * on ';' and then on '-'.
     */
    private String time; // 場次時間
    /**
     * A list, so one activity can have several points; it stays null when the JSON omits the key.
     */
    private List<ZooCalendarContentDataCoordinate> coordinate; // 座標

    public String getTitle_name() {
        return title_name;
    }

    public String getLocation() {
        return location;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getAddress() {
        return address;
    }

    public String getS_date() {
        return s_date;
    }

    public String getE_date() {
        return e_date;
    }

    public String getSummary() {
        return summary;
    }

    public String getBrief() {
        return brief;
    }

    public String getUrl_link() {
        return url_link;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getImage_description() {
        return image_description;
    }

    public String getTime() {
        return time;
    }

    public List<ZooCalendarContentDataCoordinate> getCoordinate() {
        return coordinate;
    }
}

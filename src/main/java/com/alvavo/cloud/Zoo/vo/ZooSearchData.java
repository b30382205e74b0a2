/*
 * Holds one search hit: its point id, navigation type, name and distance, all as strings.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 關鍵字搜尋的一筆結果；nav_type 為 nav_1~nav_7
 */
public class ZooSearchData implements Serializable {
    private static final long serialVersionUID = 3854352684560854801L;
    private String pid; // 點位id
    private String nav_type; // 導覽類型
    private String item_name; // 名稱
    /**
     * Metres as text; ZooSearchAdapter parses it with Double.parseDouble and treats null or empty
     * as no distance.
     */
    private String distance; // 距離(公尺)

    public String getPid() {
        return pid;
    }

    /**
     * A type key, not display text; map it before showing it.
     */
    public String getNav_type() {
        return nav_type;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getDistance() {
        return distance;
    }
}

/*
 * Serializable, getter-only search hit; its four values are kept as the strings received.
 */
package com.alvavo.cloud.waterpark.vo;

import java.io.Serializable;

/**
 * 關鍵字搜尋的一筆結果：名稱、距離 (公尺，整數字串)、點位 id 與類型 (nav_1..nav_5)
 */
public class WpaSearchData implements Serializable {
    private String item_name;
    /**
     * Parse with Integer.parseInt before comparing, because as text "80" orders after "150".
     */
    private String distance;
    private String pid;
    private String nav_type;

    public String getItem_name() {
        return item_name;
    }

    public String getDistance() {
        return distance;
    }

    public String getPid() {
        return pid;
    }

    public String getNav_type() {
        return nav_type;
    }
}

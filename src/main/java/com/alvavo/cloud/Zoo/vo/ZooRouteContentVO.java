/*
 * Holds one stop of a themed route: its position as strings, order, type and name. All fields are
 * read-only.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 主題遊園路線上的一個點；經緯度為文字。spotType「經過點」只畫入路線，其餘放上編號圖釘。
 */
public class ZooRouteContentVO implements Serializable {
    private static final long serialVersionUID = 8073436077787560320L;
    /**
     * Text, not double, so it must be parsed before use as a map position, and a malformed value
     * fails at that point.
     */
    private String latitude; // 緯度
    private String longitude; // 經度
    /**
     * A string, so sorting it as text puts "10" before "2"; compare it as an integer.
     */
    private String seq; // 順序 1~10
    private String spotType; // 點位類型
    private String E_Name; // 點位名稱

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Returned raw; no range check on the 1 to 10 values.
     */
    public String getSeq() {
        return seq;
    }

    public String getSpotType() {
        return spotType;
    }

    public String getE_Name() {
        return E_Name;
    }
}

/*
 * Serializable, getter-only record of one station's details. It holds text fields for the name,
 * address, facilities, update time and organisation, two image-URL lists packed into single
 * strings, and string coordinates. No field is parsed or checked here, so any of them may be null.
 */
package com.alvavo.cloud.waterpark.vo;

import java.io.Serializable;

/**
 * 捷運站詳細資訊；floorMap、locationMap 為以逗號分隔的圖片網址
 */
public class MrtStationDetailInfo implements Serializable {
    private String stationName;
    private String address;
    private String elevator;
    private String informationCounter;
    private String bicycleAccess;
    private String updatetime;
    private String pb_organization;
    /**
     * Split on ',' to get each URL; for example, "a.jpg,b.jpg" yields two. String.split on an
     * empty string yields one empty element, so check for empty before splitting.
     */
    private String floorMap;
    private String locationMap;
    /**
     * Coordinates are kept as text and must be parsed, for example with Double.parseDouble, before
     * use.
     */
    private String lat;
    private String lng;

    public String getStationName() {
        return stationName;
    }

    public String getAddress() {
        return address;
    }

    public String getElevator() {
        return elevator;
    }

    public String getInformationCounter() {
        return informationCounter;
    }

    public String getBicycleAccess() {
        return bicycleAccess;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getPb_organization() {
        return pb_organization;
    }

    public String getFloorMap() {
        return floorMap;
    }

    public String getLocationMap() {
        return locationMap;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}

package com.alvavo.cloud.snv.vo;

/**
 * One place of the nearby-facility search (POST_SNV_CATEGORY_LIST "result" array), filled by Gson.
 * Every field is a String as the server sends it; lat and lng are parsed by the map.
 */
public class SnvListVo {
    private String snvCategoryId;
    private String rowID;
    private String title;
    private String subtitle;
    private String dataType;
    private String dataTypeName;
    private String distance;
    private String remark;
    private String image_url;
    private String videoUrl;
    private String lat;
    private String lng;

    public String getSnvCategoryId() {
        return snvCategoryId;
    }

    public String getRowID() {
        return rowID;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }

    public String getDistance() {
        return distance;
    }

    public String getRemark() {
        return remark;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}

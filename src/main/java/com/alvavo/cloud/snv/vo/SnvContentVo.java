/*
 * Getter-only detail record; all values are strings or lists set from outside, so coordinates
 * arrive as text the caller must parse, and a list the response lacks is null, not empty.
 */
package com.alvavo.cloud.snv.vo;

import java.util.List;

/**
 * The detail of one place (GET_SNV_ITEM_CONTENT "result" element), filled by Gson.
 */
public class SnvContentVo {
    private String title;
    private String name_zh;
    private String subtitle;
    private String remark;
    private String tel;
    private String lat;
    private String lng;
    /**
     * Returned as stored, without copying, so a caller that edits it changes this record.
     */
    private List<SnvContentImageLinksVo> image_links;
    private List<SnvContentExtraVo> extra;

    public String getTitle() {
        return title;
    }

    public String getName_zh() {
        return name_zh;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getRemark() {
        return remark;
    }

    public String getTel() {
        return tel;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public List<SnvContentImageLinksVo> getImage_links() {
        return image_links;
    }

    public List<SnvContentExtraVo> getExtra() {
        return extra;
    }
}

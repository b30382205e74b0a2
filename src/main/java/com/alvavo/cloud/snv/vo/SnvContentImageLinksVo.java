package com.alvavo.cloud.snv.vo;

/**
 * One image of a place's detail (GET_SNV_ITEM_CONTENT "image_links").
 */
public class SnvContentImageLinksVo {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}

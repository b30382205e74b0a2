/*
 * Holds one photo's URL and caption as strings, without setters.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 一張照片：網址與說明
 */
public class ZooImagesFile implements Serializable {
    private static final long serialVersionUID = 6565640547167649506L;
    private String image_url; // 照片網址
    private String image_description; // 照片說明

    /**
     * The URL is returned as stored, with no check that it is well formed.
     */
    public String getImage_url() {
        return image_url;
    }

    public String getImage_description() {
        return image_description;
    }
}

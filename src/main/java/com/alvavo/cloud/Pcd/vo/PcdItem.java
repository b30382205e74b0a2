/*
 * Serializable holder of one read-only attachment path, with a fixed serialVersionUID.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;

/**
 * 最新消息的一個附件：path 為附件網址。
 */
public class PcdItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;

    public String getPath() {
        return path;
    }
}

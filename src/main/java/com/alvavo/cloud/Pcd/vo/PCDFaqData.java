/*
 * Wraps the FAQ list; item may be null if the response omits it.
 */
package com.alvavo.cloud.Pcd.vo;

import java.util.List;

/**
 * 常見問題（/pcd/V2/faq/list）。
 */
public class PCDFaqData {

    private List<PCDFaqItem> item;

    public List<PCDFaqItem> getItem() {
        return item;
    }
}

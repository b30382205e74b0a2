/*
 * Wraps the venue-list response; item is only filled by deserialization and has no setter.
 */
package com.alvavo.cloud.Pcd.vo;

import java.util.List;

/**
 * 館別清單（/pcd/V2/pf/list、/pf/list2、/news/pf/list）：item 的順序即選館對話框的順序。
 */
public class PcdNewsPfMain {

    private List<PcdNewsPf> item;

    public List<PcdNewsPf> getItem() {
        return item;
    }
}

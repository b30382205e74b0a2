/*
 * Holds one pavilion item's id and name; ZooMapAnimalListAdapter shows c_name as the row text.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 館區內的一種動植物
 */
public class ZooPavilionItem implements Serializable {
    private static final long serialVersionUID = 7708922436063776538L;
    private String c_id; // 動植物id
    private String c_name; // 名稱

    /**
     * Not shown in the list rows; available to code that needs to identify the item.
     */
    public String getC_id() {
        return c_id;
    }

    public String getC_name() {
        return c_name;
    }
}

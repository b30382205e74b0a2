/*
 * Read-only district record: area_id and area_name are both strings with getters only.
 */
package com.alvavo.cloud.HomeService.water.vo;

import java.io.Serializable;

/**
 * 行政區：代碼與名稱。
 */
public class RbsAreaData implements Serializable {
    private String area_id;
    private String area_name;

    public String getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }
}

/*
 * Holds one themed tour route's id and name, both strings and filled only by deserialization.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 主題遊園路線：路線 id 與名稱 (/zoo/map/travel/list)
 */
public class RouteIdNameVO implements Serializable {
    /**
     * Fixed so serialized instances stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 7653507098585928485L;
    private String routeId; // 路線id
    private String routeName; // 路線名稱

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }
}

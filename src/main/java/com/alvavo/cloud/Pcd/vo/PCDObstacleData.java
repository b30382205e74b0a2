/*
 * Serializable wrapper around one list of PCDSupportItem named accessible; the setter keeps the
 * given list reference itself.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;
import java.util.List;

public class PCDObstacleData implements Serializable {
    private List<PCDSupportItem> accessible;

    public List<PCDSupportItem> getAccessible() {
        return accessible;
    }

    public void setAccessible(List<PCDSupportItem> accessible) {
        this.accessible = accessible;
    }
}

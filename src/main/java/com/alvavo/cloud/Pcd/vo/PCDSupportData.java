/*
 * Serializable wrapper around one list of PCDSupportItem named support; the list reference is kept
 * exactly as it was set.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;
import java.util.List;

public class PCDSupportData  implements Serializable {
    private List<PCDSupportItem> support;

    public List<PCDSupportItem> getSupport() {
        return support;
    }

    public void setSupport(List<PCDSupportItem> support) {
        this.support = support;
    }
}

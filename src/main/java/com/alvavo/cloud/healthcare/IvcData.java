/*
 * Gson target for one schedule row with its dose list and reminder notes; Serializable like both
 * element types, so the list can travel in a Bundle.
 */
package com.alvavo.cloud.healthcare;

import java.io.Serializable;
import java.util.List;

/**
 * 疫苗接種資料（/hlc/ivc/V2/rows 的一筆）：接種時程與接種特別提醒
 */
public class IvcData implements Serializable {
    private List<IvcInfo> ivcInfo;
    private List<IvcRemarkInfo> ivcRemark;

    public List<IvcInfo> getIvcInfo() {
        return ivcInfo;
    }

    public List<IvcRemarkInfo> getIvcRemark() {
        return ivcRemark;
    }
}

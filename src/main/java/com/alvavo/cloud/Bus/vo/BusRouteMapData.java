/*
 * Serializable pair of BusMapData lists, go for one direction and back for the other; both are
 * null until set and are stored without copying.
 */
package com.alvavo.cloud.Bus.vo;

import java.io.Serializable;
import java.util.List;

public class BusRouteMapData implements Serializable {

    private static final long serialVersionUID = 2154170269225386258L;

    private List<BusMapData> go;
    private List<BusMapData> back;

    public List<BusMapData> getBack() {
        return back;
    }

    public void setBack(List<BusMapData> back) {
        this.back = back;
    }

    public List<BusMapData> getGo() {
        return go;
    }

    public void setGo(List<BusMapData> go) {
        this.go = go;
    }
}

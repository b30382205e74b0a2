package com.alvavo.cloud.garbageTruck.model;

import java.util.List;

/**
 * The route of one collection point (GET_GTS_COORDINATES element): a list of [lng, lat] pairs.
 */
public class GtsCoordinates {
    private List<List<Double>> coordinates;

    public List<List<Double>> getCoordinates() {
        return coordinates;
    }
}

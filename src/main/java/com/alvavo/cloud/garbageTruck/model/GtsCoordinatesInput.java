package com.alvavo.cloud.garbageTruck.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * Request of GET_GTS_COORDINATES: the collection points whose routes are wanted, sent as the JSON
 * body {"collectionId":["..."]}.
 */
public class GtsCoordinatesInput {
    private List<String> collectionId;

    public void setCollectionId(List<String> collectionId) {
        this.collectionId = collectionId;
    }

    public String getRequestBody() {
        return new Gson().toJson(this);
    }
}

/*
 * Serializable, getter-only pair of latitude and longitude strings, which a caller must parse and
 * check for null first.
 */
package com.alvavo.cloud.waterpark.vo;

import java.io.Serializable;

/**
 * 服務點座標，伺服器以字串給經緯度，可能為 null
 */
public class WpaCoordinate implements Serializable {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}

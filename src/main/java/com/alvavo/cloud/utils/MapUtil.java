package com.alvavo.cloud.utils;

/**
 * Districts of Taipei City with the coordinates of each district office: {name, lat, lng}.
 * The names are the twelve districts of WeatherService.getAreaName(), so a name found in a
 * geocoded address can be used as the weather area.
 */
public class MapUtil {

    public static String[][] areaLatLng = {
            {"中正區", "25.032404", "121.519903"},
            {"大同區", "25.063424", "121.513019"},
            {"中山區", "25.064224", "121.533437"},
            {"松山區", "25.050023", "121.577496"},
            {"大安區", "25.026753", "121.543524"},
            {"萬華區", "25.028622", "121.497938"},
            {"信義區", "25.033010", "121.565444"},
            {"士林區", "25.092822", "121.524558"},
            {"北投區", "25.132085", "121.498696"},
            {"內湖區", "25.068915", "121.588672"},
            {"南港區", "25.055013", "121.606706"},
            {"文山區", "24.989746", "121.570364"}
    };
}

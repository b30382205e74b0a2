/*
 * Fetches weather and reverse-geocoding responses as raw JSON strings through
 * JsonParserUtil.getJsonString, and supplies a fixed area list. Its only state is the geocode URL
 * template, so the methods can be called in any order.
 */
package com.alvavo.cloud.weather;

import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.utils.JsonParserUtil;

public class WeatherService {
	 /**
	  * The two %s slots take latitude then longitude; String.format writes each double as decimal
	  * text, so 1.5 and 2.25 give latlng=1.5,2.25.
	  */
	 String GET_LOC_ADDRESS = ApiList.onServer("https://maps.googleapis.com/maps/api/geocode/json?latlng=%s,%s&region=tw&language=zh-TW");

	 public WeatherService() {
     }

     public String getCurrentWeather(String area) {
            // area fills the format slot of ApiList.WEATHER_ALL_URL, and the response text is
            // returned unparsed.
            String url = String.format(ApiList.WEATHER_ALL_URL, area);
            return JsonParserUtil.getJsonString(url);
     }

     public String getLocAddress(double lat,double lng) {
    	 return JsonParserUtil.getJsonString( String.format(GET_LOC_ADDRESS,lat,lng) );
     }
     public String getAreaName() {
    	 // Returns a fixed JSON array of twelve objects, each pairing a subCategoryId with a
    	 // subCategoryName, with no network call.
    	 return "[{\"subCategoryId\":\"100\",\"subCategoryName\":\"中正區\"},{\"subCategoryId\":\"103\",\"subCategoryName\":\"大同區\"},{\"subCategoryId\":\"104\",\"subCategoryName\":\"中山區\"},{\"subCategoryId\":\"105\",\"subCategoryName\":\"松山區\"},{\"subCategoryId\":\"106\",\"subCategoryName\":\"大安區\"},{\"subCategoryId\":\"108\",\"subCategoryName\":\"萬華區\"},{\"subCategoryId\":\"110\",\"subCategoryName\":\"信義區\"},{\"subCategoryId\":\"111\",\"subCategoryName\":\"士林區\"},{\"subCategoryId\":\"112\",\"subCategoryName\":\"北投區\"},{\"subCategoryId\":\"114\",\"subCategoryName\":\"內湖區\"},{\"subCategoryId\":\"115\",\"subCategoryName\":\"南港區\"},{\"subCategoryId\":\"116\",\"subCategoryName\":\"文山區\"}]";
     }
}

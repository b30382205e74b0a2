/*
 * Fetches MRT data from four endpoints under ApiList.getDomain(), filling the path placeholders
 * with String.format and parsing the ApiRequest.requestApiSync response with Gson. Three methods
 * return lists through a TypeToken; getMrtFareInfo parses a single MrtFareInfo by its class.
 */
package com.alvavo.cloud.waterpark.legacy;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.waterpark.vo.MrtExitMapData;
import com.alvavo.cloud.waterpark.vo.MrtFareInfo;
import com.alvavo.cloud.waterpark.vo.MrtStationDetailInfo;
import com.alvavo.cloud.waterpark.vo.MrtTopic;

import java.lang.reflect.Type;
import java.util.List;

public class TrafficService {
    // 出口
    private static String mrtMapExitUrl = ApiList.getDomain() + "/trf/mrt/distance/%s/lnglat/%s/%s/exit";
    // 站點
    private static String mrtMapStationUrl = ApiList.getDomain() + "/trf/mrt/distance/%s/lnglat/%s/%s/station";
    // 站點資訊
    private static String mrtStationDetailUrl = ApiList.getDomain() + "/trf/mrt/station/%s";
    // 票價查詢
    private static String mrtFareInfoUrl = ApiList.getDomain() + "/trf/mrt/fareInquiry/%s/%s";

    /**
     * 站點資訊
     * @param distance
     * @param lng
     * @param lat
     * @return List<MrtTopic>
     */
    public List<MrtTopic> getMrtStationByDistance(Context context, String distance, String lng, String lat) {
        Type type = new TypeToken<List<MrtTopic>>() {}.getType();
        // The arguments fill the placeholders in order, so distance "500", lng "121.5" and lat
        // "25.0" give ".../distance/500/lnglat/121.5/25.0/station". Swapping lng and lat changes
        // the query.
        return JsonParserUtil.getListofGson(ApiRequest.requestApiSync(context, String.format(mrtMapStationUrl, distance, lng, lat)), type);
    }

    /**
     * 出口資訊
     * @param distance
     * @param lng
     * @param lat
     * @return List<MrtExitMapData>
     */
    public List<MrtExitMapData> getMrtExitByDistance(Context context, String distance, String lng, String lat) {
        Type type = new TypeToken<List<MrtExitMapData>>() {}.getType();
        // Same path and argument order as the station query, ending in /exit instead.
        return JsonParserUtil.getListofGson(ApiRequest.requestApiSync(context, String.format(mrtMapExitUrl, distance, lng, lat)), type);
    }

    /**
     * 站點詳細資訊
     * @param stationId
     * @return List<MrtStationDetailInfo>
     */
    public List<MrtStationDetailInfo> getMrtStationDetail(Context context, String stationId) {
        Type type = new TypeToken<List<MrtStationDetailInfo>>() {}.getType();
        // Even a single station id is parsed into a list.
        return JsonParserUtil.getListofGson(ApiRequest.requestApiSync(context, String.format(mrtStationDetailUrl, stationId)), type);
    }

    /**
     * 票價資訊
     * @param fromId
     * @param toId
     * @return MrtFareInfo
     */
    public MrtFareInfo getMrtFareInfo(Context context, String fromId, String toId) {
        // A plain class is enough here because the target is not generic. fromId fills the first
        // path segment and toId the second, so swapping them changes the request.
        return JsonParserUtil.getDataofGson(ApiRequest.requestApiSync(context, String.format(mrtFareInfoUrl, fromId, toId)), MrtFareInfo.class);
    }
}

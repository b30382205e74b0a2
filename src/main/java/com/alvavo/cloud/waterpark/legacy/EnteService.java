/*
 * Builds endpoint URLs under ApiList.getDomain() and turns each response into a typed list. Every
 * method pairs one URL with a TypeToken for its element type and passes the
 * ApiRequest.requestApiSync result straight to JsonParserUtil.getListofGson, so nothing is cached
 * or checked here. The URL fields are static and built when the class first loads, so the domain
 * returned at that moment is fixed into them.
 */
package com.alvavo.cloud.waterpark.legacy;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.waterpark.vo.WpaCategory;
import com.alvavo.cloud.waterpark.vo.WpaMapNavVO;
import com.alvavo.cloud.waterpark.vo.WpaMapPlacePoiVO;
import com.alvavo.cloud.waterpark.vo.WpaPlaceCategory;

import java.lang.reflect.Type;
import java.util.List;

public class EnteService {
    // 區域
    private static String wpaMapNavPlaceListUrl = ApiList.getDomain() + "/wpa/map/tourist";
    // 門票票種
    private static String wpaMapNavTicketListUrl = ApiList.getDomain() + "/wpa/map/tickets/T01/services/poi";
    // 醫療
    private static String wpaMapNavMedicalListUrl = ApiList.getDomain() + "/wpa/map/medical/services";
    // 基礎設施
    private static String wpaMapNavInfrastructureListUrl = ApiList.getDomain() + "/wpa/map/infrastructure/services";
    // 飲水
    private static String wpaMapNavDrinkListUrl = ApiList.getDomain() + "/wpa/map/drinking/null/services/poi";
    // poi info
    private static String wpaMapPoiDataUrl = ApiList.getDomain() + "/wpa/map/%s/%s/services/poi";
    // poi category
    private static String wpaPlaceCategoryUrl = ApiList.getDomain() + "/wpa/map/tourist/%s/list/%s/%s/%s"; // subCategoryId / lng / lat / orderBy
    // 景點 poi
    private static String wpaTouristPoiUrl = ApiList.getDomain() + "/wpa/map/tourist/%s/poi"; // placeId


    /**
     * 區域
     * @return List<WpaCategory>
     */
    public List<WpaCategory> getWpaMapNavPlaceList(Context context) {
        // The anonymous TypeToken subclass keeps the generic List<WpaCategory> type at runtime,
        // which List.class alone would lose, so Gson can build WpaCategory elements.
        Type type = new TypeToken<List<WpaCategory>>() {}.getType();
        return JsonParserUtil.getListofGson(ApiRequest.requestApiSync(context, wpaMapNavPlaceListUrl), type);
    }

    /**
     * 門票票種
     * @return List<WpaMapNavVO>
     */
    public List<WpaMapNavVO> getWpaMapNavTicketList(Context context) {
        Type type = new TypeToken<List<WpaMapNavVO>>() {}.getType();
        // This URL has no placeholders and is requested exactly as built; the drink list works the
        // same way.
        return JsonParserUtil.getListofGson(ApiRequest.requestApiSync(context, wpaMapNavTicketListUrl), type);
    }

    /**
     * 醫療
     * @return List<WpaCategory>
     */
    public List<WpaCategory> getWpaMapNavMedicalList(Context context) {
        Type type = new TypeToken<List<WpaCategory>>() {}.getType();
        // The medical and infrastructure lists share the WpaCategory element type with the region
        // list, while the ticket, drink and poi lists use WpaMapNavVO.
        return JsonParserUtil.getListofGson(ApiRequest.requestApiSync(context, wpaMapNavMedicalListUrl), type);
    }

    /**
     * 基礎設施
     * @return List<WpaCategory>
     */
    public List<WpaCategory> getWpaMapNavInfrastructureList(Context context) {
        Type type = new TypeToken<List<WpaCategory>>() {}.getType();
        return JsonParserUtil.getListofGson(ApiRequest.requestApiSync(context, wpaMapNavInfrastructureListUrl), type);
    }

    /**
     * 飲水
     * @return List<WpaMapNavVO>
     */
    public List<WpaMapNavVO> getWpaMapNavDrinkList(Context context) {
        Type type = new TypeToken<List<WpaMapNavVO>>() {}.getType();
        return JsonParserUtil.getListofGson(ApiRequest.requestApiSync(context, wpaMapNavDrinkListUrl), type);
    }

    /**
     * 點位詳細資料
     * @param category
     * @param id
     * @return List<WpaMapNavVO>
     */
    public List<WpaMapNavVO> getWpaMapPoiData(Context context, String category, String id) {
        Type type = new TypeToken<List<WpaMapNavVO>>() {}.getType();
        // String.format inserts the values without escaping. With category "a" and id "b" the
        // request goes to the domain plus "/wpa/map/a/b/services/poi".
        return JsonParserUtil.getListofGson(ApiRequest.requestApiSync(context, String.format(wpaMapPoiDataUrl, category, id)), type);
    }

    /**
     * 園區類別
     * @param subCategoryId
     * @param lng
     * @return List<WpaPlaceCategory>
     */
    public List<WpaPlaceCategory> getWpaPlaceCategoryList(Context context, String subCategoryId, String lng, String lat, String orderBy) {
        Type type = new TypeToken<List<WpaPlaceCategory>>() {}.getType();
        // The four placeholders take subCategoryId, lng, lat and orderBy, in that order. A missing
        // argument makes String.format throw.
        return JsonParserUtil.getListofGson(ApiRequest.requestApiSync(context, String.format(wpaPlaceCategoryUrl, subCategoryId, lng, lat, orderBy)), type);
    }

    /**
     * 景點
     * @param placeId
     * @return List<WpaMapPlacePoiVO>
     */
    public List<WpaMapPlacePoiVO> getWpaMapTouristPoi(Context context, String placeId) {
        Type type = new TypeToken<List<WpaMapPlacePoiVO>>() {}.getType();
        // A placeId of "12" requests the domain plus "/wpa/map/tourist/12/poi"; the result is a
        // list even though it covers one place.
        return JsonParserUtil.getListofGson(ApiRequest.requestApiSync(context, String.format(wpaTouristPoiUrl, placeId)), type);
    }

}

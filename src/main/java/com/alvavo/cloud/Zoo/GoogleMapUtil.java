/*
 * Static fields shared between map screens instead of passing large or non-parcelable data through
 * Intents. A screen fills a field before starting the next screen, which reads it back. The values
 * live until overwritten or the process ends, so a reader may see stale data from an earlier
 * visit. The id strings default to "" and the lists start empty rather than null.
 */
package com.alvavo.cloud.Zoo;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantData;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantPoiData;
import com.alvavo.cloud.Zoo.vo.ZooMarkerInfo;
import com.alvavo.cloud.waterpark.vo.WpaMarkerInfo;
import com.alvavo.cloud.waterpark.vo.WpaPlaceMarkerInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 地圖畫面之間傳遞的資料：點位清單與被點選的資料放在這裡，下一個畫面再讀出來
 * (Marker 與整包點位資料不經過 Intent)。
 */
public class GoogleMapUtil {
    /**
     * 最近一次查詢到的動植物點位 (一個點位可含多筆動植物)。
     */
    public static List<ZooAnimalPlantPoiData> dataListForAnimalPlant = new ArrayList<>();
    /**
     * Gson type token that keeps the list's element type, which the erased List class alone would
     * lose.
     */
    public static Type dataListForAnimalPlantType = new TypeToken<List<ZooAnimalPlantPoiData>>() {
    }.getType();
    /**
     * 要在動植物詳細頁顯示的那一筆。
     */
    public static ZooAnimalPlantData animalPlantData;
    /**
     * 服務點：被點選的 Marker id 與當時地圖上所有服務點 Marker。
     */
    public static String markerId = "";
    /**
     * Service-point markers on the current map, matched against markerId by the reading screen.
     */
    public static List<ZooMarkerInfo> markerList = new ArrayList<>();
    /**
     * 水資源園區服務點：被點選的 Marker id 與當時地圖上所有服務點 Marker。
     */
    public static String wpaMarkerId = "";
    /**
     * Water-park counterpart of markerList, paired with wpaMarkerId.
     */
    public static List<WpaMarkerInfo> wpaMarkerList = new ArrayList<>();
    /**
     * 水資源園區景點：當時地圖上所有景點 Marker。
     */
    public static List<WpaPlaceMarkerInfo> wpaPlacePoiDataList = new ArrayList<>();
}

package com.alvavo.cloud.Zoo;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Zoo.vo.ZooAreaInfoManualUpdateData;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 動物園園區資料包的暫存：ProfileStorageUtil 存的是原始 JSON，各畫面解析後放在這裡共用
 * (地圖、館區、寄物櫃等畫面都讀第 0 筆)。
 */
public class ContainerUtil {
    /**
     * 解析後的園區資料包 (/zoo/brief/area_info_manual_update)；尚未解析前為 null。
     */
    public static List<ZooAreaInfoManualUpdateData> zooAreaInfoDataList;
    /**
     * Gson 解析園區資料包用的型別。
     */
    public static Type zooAreaInfoDataListType = new TypeToken<List<ZooAreaInfoManualUpdateData>>() {
    }.getType();
}

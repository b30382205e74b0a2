/*
 * Holds URL templates for the home-service back end, each formed by appending a path to
 * ApiList.getDomain(). Entries containing %s are format patterns whose placeholders fill in order.
 * For example, String.format(wfsQueryWaterFeeUrl, "123") gives the domain followed by
 * "/wfs/123/queryWaterFee". ppsMsgListUrl takes three values, and rbsStreetDataListUrl takes two.
 */
package com.alvavo.cloud.HomeService;

import com.alvavo.cloud.api.ApiList;

/**
 * The fields are static, so each string joins ApiList.getDomain() once, when the class
 * initializes; a later domain change does not reach them unless they are reassigned. Because they
 * are public and not final, any code can reassign them. The address placed in addrToLatLngUrl
 * lands in a query string, and the template itself does no encoding.
 */
public class HomeServiceApiList {
    //查詢用戶基本資料RMS
    public static String wfsValidWaterNoUrl = ApiList.getDomain()+"/wfs/%s/validWaterNo";
    //查詢欠費信息
    public static String wfsQueryWaterFeeUrl = ApiList.getDomain()+"/wfs/%s/queryWaterFee";
    //查詢上期度數
    public static String wfsGetWaterPreDegreeUrl = ApiList.getDomain()+"/wfs/%s/getWaterPreDegree";
    //提交本期度數
    public static String wfsInputWaterRecord = ApiList.getDomain()+"/wfs/%s//inputWaterRecord";
    //取得問政專區訊息
    public static String ppsMsgListUrl = ApiList.getDomain()+"/tgi/pps/categories/%s/%s/%s/topics";
    //訊息推播UserId註冊
    public static String regIISIAppKeyUrl = ApiList.getDomain()+"/nms/AppService";
    //問政分類
    public static String ppsCategoryListUrl = ApiList.getDomain()+"/tgi/pps/categories";
    //我要陳情
    public static String waterCateTopicUrl = ApiList.getDomain()+"/tgi/wsi/topics";
    //取得陳情資料表
    public static String waterLatLngData = ApiList.getDomain()+"/tgi/wsi/rows/%s/latlngs";
    //用戶訊息推播註冊
    public static String waterMsgRegister = ApiList.getDomain()+"/wps/register";
    //用戶訊息推播取消註冊
    public static String waterMsgUnregister = ApiList.getDomain()+"/wps/unregister";
    //地址轉經緯度
    public static String addrToLatLngUrl = ApiList.getDomain()+"/tas/addressing?address=%s";
    //圖查詢AreaID
    public static String rbsAreaDataListUrl = ApiList.getDomain()+"/trf/rbs/address/%s/area";
    //圖查詢街道及里幹事
    public static String rbsStreetDataListUrl = ApiList.getDomain()+"/trf/rbs/address/%s/%s/street";
    //資料列表
    public static String tgiWsiListUrl = ApiList.getDomain()+"/tgi/wsi/rows/%s";
    //資料列表經緯度
    public static String tgiWsiLatLngListUrl = ApiList.getDomain()+"/tgi/wsi/rows/%s/latlngs";
    //取得稅類
    public static String tgsCateUrl = ApiList.getDomain()+"/tgs/category";
    //查詢繳費人基本資料
    public static String tgsValidTgsNoUrl = ApiList.getDomain()+"/tgs/validTgsNo";
    //查詢欠費資料
    public static String tgsQueryTgsFeeUrl = ApiList.getDomain()+"/tgs/queryTgsFee";
    //提交欠費資料
    public static String tgsInputTgsRecordUrl = ApiList.getDomain()+"/tgs/inputTgsRecord";
}

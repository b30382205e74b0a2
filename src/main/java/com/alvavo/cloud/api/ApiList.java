/*
 * Builds the absolute addresses the app's web calls go to and offers one ready-made request.
 * Nearly every address is a static field computed once, in declaration order, when the class is
 * first used. Each is either a base from getDomain or getGtsDomain plus a path, or a full address,
 * and most bases and full addresses pass through onServer, so a single system property can
 * redirect them. Placeholders such as %s stay in the strings for the caller to fill.
 * getGtsCoordinates posts a JSON body to the coordinates address and hands the parsed list to a
 * Volley listener.
 */
package com.alvavo.cloud.api;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.garbageTruck.model.GtsCoordinates;
import com.alvavo.cloud.garbageTruck.model.GtsCoordinatesInput;
import com.alvavo.cloud.utils.WebApiHelper;

import java.util.List;

public class ApiList {
    public static final boolean DEBUG = false;
    private static final boolean noticeDebug = false;
    /**
     * Selects which branch getDomain takes. Being a compile-time constant, it can only change with
     * a rebuild.
     */
    private static final boolean pcdPublicServer = false;

    /**
     * Reads cloud.server through onServer on every call, but the fields below capture only the
     * value seen at class initialization.
     */
    public static String getDomain(){
        if(pcdPublicServer){
            return getPcdApiURL();
        }else{
            return onServer("https://www.api.cloud.alvavo.gov.tw/CSCP_API");
        }
    }

    /**
     * The one setting that points the servers at another machine: the system property
     * "cloud.server" (such as http://127.0.0.1:8080) replaces the scheme and host of an address
     * and keeps its path. Unset, the address stays as written.
     */
    public static String onServer(String url){
        String server = System.getProperty("cloud.server");
        // A missing or empty property leaves the address untouched, so ordinary runs use the
        // addresses exactly as written.
        if(server == null || server.isEmpty()){
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }





    /**
     * Yields the same redirected base as getDomain's else branch. getDomain uses it only when
     * pcdPublicServer is true.
     */
    public static String getPcdApiURL(){
        return onServer("https://www.api.cloud.alvavo.gov.tw/CSCP_API");
    }

    /**
     * These fields are static but not final. Each is evaluated once, in textual order, at class
     * initialization, so cloud.server must be set before ApiList is first touched. Any code may
     * also reassign a field at run time.
     */
    public static String  GET_IPN_MESSAGE = getDomain()+"/ipn/2/message"; //首頁推播通知api

    public static String  HOME_INFO = getDomain()+"/amg/info";//首頁item
 
    
    public static   String GET_PRIVACY_WEB_CONTENT = getDomain()+"/pip/show"; //取得隱私及權益說明書網頁內容

    public static   String GET_TBS_LIVE_PROGRAM = getDomain()+"/tbs/2/live"; //直播節目單

    /**
     * A %s marks a path slot. For example, String.format(GET_TBS_NEWS_LIST, "3") gives the base
     * followed by /tbs/news/3/page.
     */
    public static   String GET_TBS_NEWS_LIST = getDomain()+"/tbs/news/%s/page"; //取得TBSApp新聞列表

    /**
     * Two slots, filled left to right. Giving String.format fewer arguments throws
     * MissingFormatArgumentException.
     */
    public static   String GET_TBS_PROGRAM_TABLE = getDomain()+"/tbs/%s/%s/program"; //取得TBS電台選台的節目表

    public static   String GET_TBS_PROGRAM_WEEKDAY = getDomain()+"/tbs/play/%s/%s/%s/weekday"; //獲取TBS電台選台播放節目表的星期狀況

    public static   String GET_TBS_RECORD = getDomain()+"/tbs/%s/%s/reocrd"; //取得TBSApp列選台收聽過的歷史

    public static   String GET_TBS_NEWS_CONTENT = getDomain()+"/tbs/news/%s/content"; //取得TBS App新聞內容

    public static   String POST_TBS_COLLECTION_RECORDS = getDomain()+"/tbs/collection/records"; //TBS

    public static   String GET_BUS_FEE_INFO = getDomain()+"/trr/busFare/mobile"; //公車票價

    public static   String GET_BUS_ALL_ROUTE = getDomain()+"/trf/bus/%25/topics_all2"; //取得路線資訊

    public static   String GET_BUS_STATION_AND_ROUTE = getDomain()+"/trf/bus/distance/%s/lnglat/%s/%s/stations"; //取得站牌與行經路線資訊

    public static   String GET_BUS_STATION_ROUTE_BY_KEYWORD = getDomain()+"/trf/bus/keyword/%s/stations"; //依站名查詢站牌資訊

    public static   String GET_BUS_STATION_ROUTE_BY_STOPID = getDomain()+"/trf/bus/stationid/%s/routes"; //依stopid查詢路線資訊

    /**
     * Five slots and a trailing slash, unlike GET_BUS_GO_BACK_DYNAMIC below, which has two slots
     * and no trailing slash. The two are separate paths.
     */
    public static   String GET_BUS_GO_BACK_DYNAMIC_NEW = getDomain()+"/trf/bus/body/bus/dynamicInfo/stations/topics/%s/%s/%s/%s/%s/"; //取得往返動態資訊

    public static   String GET_BUS_GO_BACK_DYNAMIC = getDomain()+"/trf/bus/body/bus/dynamicInfo/stations/topics/%s/%s"; //取得往返動態資訊

    public static   String GET_BUS_DETAIL_DYNAMIC = getDomain()+"/trf/bus/head/topics/%s/%s/detail_103"; //取得站牌動態資訊

    public static   String GET_BUS_ROUTE_MAP = getDomain()+"/trf/bus/route/map/%s/%s/info"; //取得公車路網路線圖

    public static   String GET_FAV_BUS_WAITING_TIME_UPDATE = getDomain()+"/cms/mybus/status"; //取得常用公車路線動態

    public static   String GET_IVC_ROWS = getDomain()+"/hlc/ivc/V2/rows"; //取得可使用的交備的資源目錄

    public static   String GET_ZOO_UPDATE_DATE = getDomain()+"/zoo/data/updatedate"; //取得動植物園所有資訊最後的日期時間,若app上次更新時間於此時間之前,即可呼叫以下2個更新所有資訊的時間


    public static   String GET_ZOO_MUCHA_INFO = getDomain()+"/zoo/mucha/info/new"; //取得木柵動物園雙棲動物園即時資訊

    public static   String GET_ZOO_WEATHER = getDomain()+"/pda/wfp/today"; //木柵動物園周邊即時天氣

    public static   String GET_ZOO_ALL_DATA = getDomain()+"/zoo/brief/area_info_manual_update"; //取得動植物園所有資訊 - 更新使用

    public static   String GET_ZOO_TEMP_BY_AREA = getDomain()+"/wfp/today/area/%s"; //木柵動物園周邊溫度(依區域名稱查詢)

    public static   String GET_ZOO_QA_LIST = getDomain()+"/zoo/brief/questions/cgs_and_qst"; //取得常見問答分類

    public static   String GET_ZOO_QA_CONTENT = getDomain()+"/zoo/brief/questions/%s/content"; //取得常見問答清單

    public static   String GET_ZOO_EVENT_BY_KEYWORD = getDomain()+"/zoo/brief/calendar/keyword/%s/list"; //動植物園近期活動(依關鍵字查詢活動)

    public static   String GET_ZOO_CAL_EVENT_LIST_BY_DATE = getDomain()+"/zoo/brief/calendar/%s/list2"; //動植物園活動列表(依月查詢)

    public static   String GET_ZOO_CAL_EVENT_DETAIL = getDomain()+"/zoo/brief/calendar/%s/content"; //動植物區活動內容

    public static   String GET_ZOO_CAL_EVENT_DETAIL_LIST = getDomain()+"/zoo/brief/calendar/title/%s/list"; //依活動名子查詢活動清單

    public static   String GET_ZOO_MAP_KEYWORD_POI = getDomain()+"/zoo/map/keyword/poi/%s/nav/nav_6/content"; //動植物園caption資訊

    public static   String GET_ZOO_FOR_ANIMAL_PLANT = getDomain()+"/zoo/map/%s/%s/%s/poi"; //取得特定類型動植物園區域資訊

    public static   String GET_ZOO_TRAVEL_ROUTE = getDomain()+"/zoo/map/travel/list"; // 取得動植物園旅遊路線地標清單

    public static   String GET_ZOO_TRAVEL_ROUTE_CONTENT = getDomain()+"/zoo/map/travel/route/%s/content"; //取得動植物園旅遊路線內容

    public static   String GET_ZOO_FOR_ANIMAL_ = getDomain()+"/zoo/map/animal/%s/%s/name"; //取得動物園區域資訊

    public static   String GET_ZOO_FOR_PLANT_ = getDomain()+"/zoo/map/plant/%s/%s/name"; //取得植物園區域資訊

    public static   String GET_ZOO_SERVICE_POI = getDomain()+"/zoo/map/%s/%s/services/poi"; //取得服務點資訊

    public static   String GET_ZOO_PLANT_AND_ANIMAL_ORDER_BY_NAME = getDomain()+"/zoo/map/%s/%s/%s/name"; //取得動物地標資訊 - 依名字排序

    public static   String GET_ZOO_PLANT_AND_ANIMAL_ORDER_BY_DISTANCE = getDomain()+"/zoo/map/%s/%s/%s/distance"; //取得動物地標資訊 - 依距離排序

    /**
     * Five slots: two before /list/ and three after it, filled left to right.
     */
    public static   String GET_ZOO_PLANT_AND_ANIMAL_LIST = getDomain()+"/zoo/map/%s/%s/list/%s/%s/%s"; //取得動物地標清單

    public static   String GET_ZOO_PLANT_AND_ANIMAL_BY_KEYWORD = getDomain()+"/zoo/map/keyword/%s/list/%s/%s/%s"; //取得動物地標資訊 - 依關鍵字排序

    public static   String GET_ZOO_PLANT_AND_ANIMAL_CONTENT = getDomain()+"/zoo/map/keyword/poi/%s/nav/%s/content"; //取得動物地標內容

    public static   String GET_IPN_SERVICE_LIST = getDomain()+"/ipn/%s/functions"; //APP首頁捷運與大眾運輸,網站連結,功能集區資訊,運動集區資訊抓取相關API

    public static   String POST_PROBLEM_SAVE_REPORT = getDomain()+"/sqr/saveInfo"; //民生回報(Qrt2)儲存民生報修單或詢問意見單，由E化單或APP呼叫

    public static   String GET_PROBLEM_CATEGORY_LIST = getDomain()+"/sqr/qType/%s";  //民生回報(Qrt2)取得民生開放查詢回報類型清單資料

    /**
     * Five slots, filled in order, ahead of the fixed listByPagging2019 ending.
     */
    public static   String GET_EVENT_CALENDAR_LIST = getDomain()+"/acl/%s/%s/%s/%s/%s/listByPagging2019"; //取得臺北活動網的活動清單

    public static   String GET_EVENT_CALENDAR_CATEGORY = getDomain()+"/acl/aclCategoryIDs"; //取得臺北活動網的主題分類名稱

    public static   String GET_EVENT_CALENDAR_AREA = getDomain()+"/acl/area"; //取得臺北活動網的所屬行政區

    public static   String GET_EVENT_CALENDAR_CONTENT = getDomain()+"/acl/%s/%s/row"; //取得臺北活動網的活動內容

    public static   String POST_SNV_CATEGORY_LIST = getDomain()+"/snv/distance/lnglat/poi2019";  //景點類多元查詢(Snap2)取得特定類型景點

    public static   String GET_SNV_ITEM_CONTENT = getDomain()+"/snv/%s/%s/row2016"; //景點類多元查詢(Snap2)取得景點詳細內容

    public static   String GET_SC_CGS = getDomain()+"/tgi/cgs/lnglat/%s/%s/all";//里長資訊(Tgi2)取得里長位置資訊

    public static   String GET_SC_DOS = getDomain()+"/tgi/dos/lnglat/%s/%s/all"; //里長資訊(Tgi2)取得區公所位置資訊
    public static   String GET_SC_HRS = getDomain()+"/tgi/hrs/lnglat/%s/%s/all";//里長資訊(Tgi2)取得戶政所位置資訊

    public static   String GET_SC_TAX = getDomain()+"/tgi/tax/lnglat/%s/%s/all";//里長資訊(Tgi2)取得稅務所/服務中心位置資訊

    public static   String GET_SC_ESO = getDomain()+"/tgi/eso/lnglat/%s/%s/all";//里長資訊(Tgi2)取得環保所位置資訊

    public static   String GET_SC_CGS_INFO = getDomain()+"/tgi/cgs/contact/%s";//里長資訊(Tgi2)取得里長內容

    public static   String GET_SC_DOS_INFO = getDomain()+"/tgi/dos/contact/%s";//里長資訊(Tgi2)取得區公所內容

    public static   String GET_SC_HRS_INFO = getDomain()+"/tgi/hrs/contact/%s";//里長資訊(Tgi2)取得戶政所內容

    public static   String GET_SC_TAX_INFO = getDomain()+"/tgi/tax/contact/%s";//里長資訊(Tgi2)取得稅務所/服務中心內容

    public static   String GET_SC_ESO_INFO = getDomain()+"/tgi/eso/contact/%s";//里長資訊(Tgi2)取得環保所內容

    public static   String GET_SC_HRS_RESERVATION_URI = getDomain()+"/tgi/hrs/reservation_url";//里長資訊(Tgi2)取得戶政所預約網站

    public static   String GET_SC_HRS_BUSINESS_URI = getDomain()+"/tgi/hrs/guide_url";//里長資訊(Tgi2)取得戶政所業務說明網站

    public static   String GET_SC_TAX_BOOKING_URI = getDomain()+"/tgi/tax/booking_url";//里長資訊(Tgi2)取得服務中心以 email 預約提件

    public static   String GET_SC_TAX_RESERVATION_URL = getDomain()+"/tgi/tax/reservation_url";//里長資訊(Tgi2)取得服務中心現場預約叫號服務



    public static   String REGISTERED_AND_UPDATE_DEVICE_TOKEN = getDomain()+"/nms/AppService"; //註冊與更新Token,呼叫本服務以提供設備註冊或更新註冊資料,以接收推播訊息

    public static   String GET_NOTIFICATION_MSG_URL = getDomain()+"/nms/getNewMsg"; //依時間取得推播資料

    public static   String SET_NOTIFICATION_READED_URL = getDomain()+"/nms/getNewMsg/ack"; //設置推播資料已讀

    public static   String CURRENT_WEATHER_URL = getDomain()+"/wfp/today"; //天氣預報

    public static   String WEATHER_ALL_URL = getDomain()+"/wfp/area/%s/all"; //天氣預報

    /**
     * %d takes an integer, so an int such as 7 gives /ofc/7/info. Formatting it with a String
     * argument throws IllegalFormatConversionException.
     */
    public static   String HOLIDAY_CALENDAR = getDomain()+"/ofc/%d/info"; //取得開瞼資料

    /**
     * A full address rather than a path on getDomain, yet it still passes through onServer, so
     * cloud.server replaces its host too.
     */
    public static   String GET_TRAFFIC_KML = onServer("http://www.file.cloud.alvavo.gov.tw/kml/traffic.zip"); //取得交通kml檔案

    public static   String GET_TBD_DATA = onServer("https://navi.taipei/locapi/get_floor?b=2"); //取得台北府資料

    /**
     * Computed by a method declared further down. This works during static initialization because
     * getNoticeUrl reads only onServer and a compile-time constant.
     */
    public static   String GET_SHOW_NOTICE = getNoticeUrl(); //取得發布公告內容

    /**
     * Not passed through onServer, so cloud.server leaves this address unchanged.
     */
    public static   String AZURE_NOTICE_ERROR_HANDLE = "https://itpurgent.azurewebsites.net/err_handle.html";

    public static String getNoticeUrl(){
        // noticeDebug picks between two notice files on the same host, and both go through
        // onServer.
        if(noticeDebug){
            return onServer("http://doit.blob.core.windows.net/itaipei/offlineHandle_test.json");
        }else {
            return onServer("https://doit.blob.core.windows.net/itaipei/offlineHandle.json");
        }
    }

    /**
     * The truck and route templates take three slots each on the main base. The two addresses
     * below use getGtsDomain's separate base instead.
     */
    public static   String GET_GTS_TRUCK = getDomain()+"/les/gts/truck/%s/%s/%s/topic";//明日垃圾車-拖吊車資訊

    public static   String GET_GTS_LOCATION = getDomain()+"/les/gts/route/%s/%s/%s/topic";//明日垃圾車-行經路線

    public static   String GET_GTS_ANNOUNCE = getGtsDomain()+"/i/gts/announce";
    public static   String GET_GTS_COORDINATES = getGtsDomain()+"/i/GTS/coordinates";

    public static String getGtsDomain(){
        return onServer("https://api.tpps.taipei:17443");
    }

    /**
     * Returns a fixed address that does not pass through onServer.
     */
    public static String getTestGtsDomain(){
        return "http://203.0.113.10/CSCP_API";
    }

    /**
     * Sends to whatever GET_GTS_COORDINATES holds at call time, so reassigning that field
     * redirects later calls. The listener receives the parsed list.
     */
    public static void getGtsCoordinates(Context context, GtsCoordinatesInput input, Response.Listener<List<GtsCoordinates>> listener){
        // The anonymous TypeToken subclass keeps the full generic type List<GtsCoordinates>, which
        // a plain class literal would lose to erasure. That lets Gson build a typed list.
        WebApiHelper.GsonRequest<List<GtsCoordinates>> request = new WebApiHelper.GsonRequest<List<GtsCoordinates>>(
                GET_GTS_COORDINATES,
                new TypeToken<List<GtsCoordinates>>(){}.getType(),
                new WebApiHelper.ApiResponse<List<GtsCoordinates>>("appGetWaterLevelInfo",listener)
        );
        // The body comes from the input object and must be set before send, the step that hands
        // the request off.
        String jsonBody = input.getRequestBody();
        request.setBody(jsonBody);
        request.send(context);
    }


}

/*
 * Endpoint URLs for the parent-child center service, each built by appending a path to the base
 * URL from ApiList. Entries containing %s are templates that callers fill with String.format, one
 * argument per placeholder in path order; for example, the member info URL takes the member id.
 * The fields are static and not final, so reassigning one changes it for every caller.
 */
package com.alvavo.cloud.Pcd;

import com.alvavo.cloud.api.ApiList;

public class PcdApiList {

    /**
     * A fixed URL with no placeholders: the member id and pfid travel as POST parameters, as the
     * account center's ban record request shows.
     */
    public static String pcdMemberBanRecordUrl = ApiList.getPcdApiURL() + "/pcd/V2/member/banRecord";

    /**
     * Concatenated once, when the class initializes, so a base URL that ApiList returns
     * differently later is not reflected here.
     */
    public static String pcdAddLoginRecordUrl = ApiList.getPcdApiURL() + "/pcd/V2/member/addLoginRecord";

    //親子館相關列出這個會員對於所有親子館還沒結束的活動
    public static String pcdActivityListByMemberIdUrl = ApiList.getPcdApiURL() + "/pcd/V2/activity/list2";

    //親子館相關列出這個會員對於所有親子館還沒可預約的空地資訊
    public static String pcdRoomListByMemberIdUrl = ApiList.getPcdApiURL() + "/pcd/V2/room/list2";

    //親子館相關中的活動組別展開空間辦法
    public static String pcdActRuleUrl = ApiList.getPcdApiURL() + "/pcd/V2/%s/activityinfo/list";

    //親子館首頁無障礙設施
    public static String pcdAccessibleItemUrl = ApiList.getPcdApiURL() + "/pcd/V2/accessible_list";

    //親子館首頁育嬰設施
    public static String pcdSupportItemUrl = ApiList.getPcdApiURL() + "/pcd/V2/support_list";

    //親子館首頁各地友善空間撈取清單
    public static String pcdCenterAndFriendlyListUrl = ApiList.getPcdApiURL() + "/pcd/V2/center/info/lbs/%s/distance/50000/lnglat/121.515442/25.046582/list";

    //親子館首頁各地友善空間單筆內容
    public static String pcdCenterAndFriendlyContentUrl = ApiList.getPcdApiURL() + "/pcd/V2/center/info/%s/detail";

    //常見問題
    public static String pcdFAQUrl = ApiList.getPcdApiURL() + "/pcd/V2/faq/list";

    //取得會員資料
    public static String pcdMemberInfo = ApiList.getPcdApiURL() + "/pcd/V2/%s/member/info";

    //取得註冊登入的網址
    public static String pcdGetRegLoginUrl = ApiList.getPcdApiURL() + "/pcd/V2/member/reference/list";

    //會員登入
    public static String pcdMemberLogin = ApiList.getPcdApiURL() + "/pcd/V2/member/login";

    //取得預約或報名記錄
    public static String pcdRecordList = ApiList.getPcdApiURL() + "/pcd/V2/%s/%s/record/list";

    //取消
    public static String pcdRecordListDel = ApiList.getPcdApiURL() + "/pcd/V2/%s/%s/%s/record/cancel";

    /**
     * A template with a single %s segment before /arrive/list, so String.format needs exactly one
     * argument.
     */
    public static String pcdArriveListUrl = ApiList.getPcdApiURL() + "/pcd/V2/%s/arrive/list";

    //最新消息PF + List
    public static String pcdNewsPfUrl = ApiList.getPcdApiURL() + "/pcd/V2/news/pf/list";

    //最新消息
    public static String pcdNewsListUrl = ApiList.getPcdApiURL() + "/pcd/V2/%s/null/news/list";

    //最新消息內容
    public static String pcdNewsContentUrl = ApiList.getPcdApiURL() + "/pcd/V2/%s/news/content";

    //活動報名項目清單
    public static String pcdActPfUrl = ApiList.getPcdApiURL() + "/pcd/V2/pf/list2";

    //活動報名章節清單
    public static String pcdActListUrl = ApiList.getPcdApiURL() + "/pcd/V2/%s/activity/list";

    //活動報名
    public static String pcdActInfoUrl = ApiList.getPcdApiURL() + "/pcd/V2/%s/%s/%s/activity/info";

    //空間預定項目清單
    public static String pcdRoomPfUrl = ApiList.getPcdApiURL() + "/pcd/V2/pf/list";

    //空間預定清單
    public static String pcdRoomInfoUrl = ApiList.getPcdApiURL() + "/pcd/V2/room/info";

    //空間報名後送出
    public static String pcdRoomApplyUrl = ApiList.getPcdApiURL() + "/pcd/V2/room/apply";

    //空間預定
    public static String pcdRoomReadmeUrl = ApiList.getPcdApiURL() + "/pcd/V2/room/reserve/%s/desc";

    //活動報名後送出
    public static String pcdActApplyPostData = ApiList.getPcdApiURL() + "/pcd/V2/activity/apply";
}

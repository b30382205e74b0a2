/*
 * Runs a four-tab bus screen: route lookup through an on-screen key pad over a locally stored
 * route table, nearby-stop lookup around the GPS fix or preset coordinates, keyword lookup that
 * picks a place and then lists the stops around it, and grouped favorite stops with waiting times.
 * selectMode switches the visible layout, the toolbar buttons and the refresh timer. Key pad
 * presses set busPath and busNumber and call searchBusCate, which queries the route DAO on a
 * worker thread and hands its result to showBusListData on the UI thread. Network lookups go
 * through ApiRequest, parse the reply with Gson and update views inside runOnUiThread. Favorites
 * live in three shared lists that getBusList rebuilds together and getMyFavBusWaitingTime
 * refreshes; that refresh restarts the 60 second countDownTimer so it repeats.
 */
package com.alvavo.cloud.Bus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Bus.SelectItem;
import com.alvavo.cloud.Bus.SelectItemUtil;
import com.alvavo.cloud.Bus.adapter.BusFavoriteListAdapter;
import com.alvavo.cloud.Bus.adapter.BusKeyWordAdapter;
import com.alvavo.cloud.Bus.adapter.BusResultAdapter;
import com.alvavo.cloud.Bus.vo.BusFavoriteListVo;
import com.alvavo.cloud.Bus.vo.BusKeyWordStationData;
import com.alvavo.cloud.Bus.vo.BusTopicsAll2Data;
import com.alvavo.cloud.Bus.vo.BusWaitingTimeVo;
import com.alvavo.cloud.Bus.vo.NewBusKeyWordStationDataForWeb;
import com.alvavo.cloud.R;
import com.alvavo.cloud.SelectItemHandleable;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.dao.BusFavoriteDataDao;
import com.alvavo.cloud.db.dao.BusFavoriteGroupDao;
import com.alvavo.cloud.db.entity.BusFavoriteData;
import com.alvavo.cloud.db.entity.BusFavoriteGroup;
import com.alvavo.cloud.db.entity.BusRoute;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DateUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.GpsUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.NetworkUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.SwipeAndDragHelper;
import com.alvavo.cloud.utils.ToastUtil;
import com.alvavo.cloud.utils.recyclerviewdraghelper.OnStartDragListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the favorite adapter's listener and OnStartDragListener, so row taps, deletes, group
 * toggles and drags made in favBusRecycler call back into the methods below, which edit
 * favoriteList, fullFavoriteList and the database.
 */
public class BUSMainActivity extends BaseGpsActivity implements BusFavoriteListAdapter.BusFavoriteClickListener, OnStartDragListener  {
    private RelativeLayout routeSearchLayout, stationSearchLayout, keywordSearchLayout, favBusLayout;
    private TextView routeSearch, stationSearch, keywordSearch, favBus;
    // 路線查詢
    private ListView busListView;

    /**
     * Category prefix chosen on the key pad, such as "紅" or "幹線"; every category key clears
     * busNumber, and the clear key empties both fields.
     */
    private String busPath = "";
    /**
     * Digits typed on the key pad, kept as text and extended one character per key, so pressing 1
     * then 2 gives "12".
     */
    private String busNumber = "";

    private EditText searchEdit;
    private TextView searchBtn;

    private ImageView keyWordMap;
    private ImageView stationMap;
    private TextView stationTitle;

    private Button favBusJoinButton;

    /**
     * Holds the key pad buttons; it is created in findView, and setEvent attaches a listener to
     * each of its buttons, so findView must run first.
     */
    private BusKeyBoardHolder busKeyBoardHolder;

    /**
     * Route rows shown in busListView. searchBusCate assigns it only on the UI thread, and it
     * either holds real routes or a single placeholder row, as isNotData tells.
     */
    private List<BusTopicsAll2Data> traListArrayList = null;
    /**
     * Last parsed stop list. It is shared by the nearby tab, the keyword tab and both map buttons,
     * so whichever request finished last decides what the map shows. Each request first replaces
     * it with an empty list, which makes the map buttons do nothing until the reply arrives.
     */
    private List<BusKeyWordStationData> stationList = null;
    /**
     * Place candidates returned by the keyword lookup; showKeyWordList turns them into a choice
     * dialog and reads the chosen entry's coordinates back from this list by index.
     */
    private List<NewBusKeyWordStationDataForWeb> keyWordList = null;
    /**
     * The list whose rows searchListView currently shows.
     */
    private List<BusKeyWordStationData> keyWordStationList = null;
    /**
     * Shown instead of favBusRecycler whenever there is no saved favorite data.
     */
    private ConstraintLayout favBusNoLayout;
    /**
     * Headers inflated in findView and added as row 0 of searchListView and stationListView, which
     * is why their item clicks subtract one from the position.
     */
    private View parentListHeaderView, parentStationListHeaderView;//listview header
    private ListView stationListView,/*站牌查詢*/searchListView;//關鍵字查詢listview
    /**
     * True while busListView shows the placeholder row; getBusListViewContent then removes the
     * item click listener so that row opens nothing.
     */
    private boolean isNotData = true;
    /**
     * One adapter field serves both stop lists; it always refers to whichever list was filled most
     * recently.
     */
    private BusKeyWordAdapter keyWordadapter = null;
    private String keyword = "";//關鍵字查詢
    /**
     * Search radius in metres as text; it starts at "500", and the range dialog sets it to "200",
     * "500" or "1000". It is formatted into every stop request URL and into the nearby title.
     */
    private String strDistance="500";
    /**
     * busLayout wraps the key pad; it is hidden after a list scroll and toggled by
     * busShowKeyBoardLayout.
     */
    private View busLayout, keyboardLayout, parentBottomLayout;
    private RelativeLayout busShowKeyBoardLayout;
    private TextView busSearchText;
    /**
     * Coordinates used instead of the GPS fix: set in onCreate for the preset intents and in
     * showKeyWordList from the chosen place.
     */
    private String lat = "", lng = "";
    /**
     * One-shot 60 second timer created in getCountBack; its finish triggers a waiting-time
     * refresh, and a successful refresh starts it again.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set while the key pad slide-out is in progress so further scroll-state changes do not start
     * a second animation.
     */
    private boolean onScroll = false;
    /**
     * True while the favorite list is in edit mode; editData flips it, and getBusList skips the
     * waiting-time request while it is true.
     */
    private boolean editFlag = false;
    // 分類收藏站牌
    private RecyclerView favBusRecycler;
    private BusFavoriteListAdapter busFavoriteListAdapter;
    private BusFavoriteGroupDao busFavoriteGroupDao;
    private BusFavoriteDataDao busFavoriteDataDao;
    /**
     * Rows the favorite adapter displays: a group header of type 0 followed by that group's type 1
     * rows, with the rows of closed groups left out. It is only changed in place, never
     * reassigned, so the list handed to the adapter in showData stays the one edited here.
     */
    private ArrayList<BusFavoriteListVo> favoriteList = new ArrayList<>();
    /**
     * Every header and row in the same order as the database load, whether a group is open or not;
     * titleClick copies group rows back from it, and editData restores favoriteList from it.
     */
    private ArrayList<BusFavoriteListVo> fullFavoriteList = new ArrayList<>();
    /**
     * Raw rows from a single loadAll call. The waiting-time request lists them in this order, and
     * the reply's entries are written back to them by index.
     */
    private ArrayList<BusFavoriteData> allFavData = new ArrayList<>(); // 用來查詢等候時間
    private boolean isFromMenuFavBus = false;
    /**
     * Lets the first onResume, which directly follows onCreate, skip reloading favorites that
     * onCreate has already handled.
     */
    private boolean isFirstIn = true;
    /**
     * Created in showData, so onStartDrag needs showData to have run before any drag begins.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Records which toolbar layout is on: 1 is the info button with the left button visible, and 2
     * is the edit button with the left button hidden.
     */
    private int toolBarContent = 1;

    /**
     * Name of the current tab as text; onResume compares it with "MyFavBus" to decide whether to
     * reload favorites.
     */
    private String selectMode = "RouteSearch";
    /**
     * Modes passed to selectMode and runThread; LoadingBusDB appears only in runThread, and only
     * selectMode reacts to MyFavBus.
     */
    private enum SearchMode {
        RouteSearch,
        StationSearch,
        KeyWordSearch,
        StationSearch_New,
        LoadingBusDB,
        MyFavBus,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_main);

        activity = this;
        // The same extras are read again later, for the preset-coordinate flags here and in
        // getNearbyBusStation.
        if(getIntent().getExtras() != null){
            isFromMenuFavBus = getIntent().getExtras().getBoolean("isFromMenuFavBus", false);
        }
        // Order matters: setEvent attaches listeners to views and key pad buttons found by
        // findView, and changeToolBarContent later rebinds the toolbar buttons that initToolBar
        // has created.
        findView();
        initToolBar();
        setEvent();
        // Downloads the full route list at most once per calendar day, based on the stored update
        // time.
        getCurrentDateTimeAndCkeckDB();
        setSelectItemUtil();
        if (!GpsUtil.isOpenGPS(activity)) {
            ToastUtil.showShortToast(activity, "GPS未開啟，將無法正常使用「附近站牌查詢」功能");
        }

        //從動物園點選搭乘捷運至該站搜尋
        if (activity.getIntent().getExtras()!=null) {
                // The preset intents supply fixed coordinates in lat and lng and open the nearby
                // tab at once; getNearbyBusStation sees the same extra and uses these values
                // instead of the GPS fix.
                if(activity.getIntent().getExtras().getBoolean("isFromZoo",false)) {
                    lat = "24.9984879"+"";
                    lng = "121.5786792"+"";
                    selectMode(SearchMode.StationSearch);

            } else if(activity.getIntent().getExtras().getBoolean("isFromWpa",false)){
                //從北美館點選搭乘捷運至該站搜尋
                    lat = "25.013380"+"";
                    lng = "121.530284"+"";
                    selectMode(SearchMode.StationSearch);
                }
            }
        // Must come before the favorites tab is selected: selectMode loads favorites only when
        // countDownTimer already exists. In the preset branches above, selectMode's timer stop
        // does nothing because the timer is still null.
        getCountBack();
        // With the menu flag set, the timer now exists, so selectMode calls getBusList and then
        // starts the timer.
        if(isFromMenuFavBus) selectMode(SearchMode.MyFavBus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as returning from a detail screen, reload favorites from the
        // database when that tab is active, which picks up additions or removals made elsewhere.
        if(isFirstIn) isFirstIn = false;
        else { // 避免從系統返回時重複呼叫
            if (selectMode.equals("MyFavBus")) getBusList();
        }
        FirebaseAnalyticsService.setLogEvent(this, "公車動態", null);
    }

    // 收藏站牌點開
    @Override
    public void titleClick(int position) {
        // Toggles one group open or closed. Opening copies that group's type 1 rows from
        // fullFavoriteList and inserts them right after the header. Closing removes the
        // consecutive rows after the header that share its group id.
        int groupId = favoriteList.get(position).getId();
        ArrayList<BusFavoriteListVo> groupRows = new ArrayList<>();
        boolean isSelect = favoriteList.get(position).getSelect();
        favoriteList.get(position).setSelect(!isSelect);
        if(!isSelect){ // 打開的時候
            // The scan stops at the first row whose group id is larger, so it relies on
            // fullFavoriteList holding groups in ascending id order. Example: with [H1, a, H2, b,
            // c, H3, d], opening group 2 collects b and c, stops at H3, and inserts them after H2.
            for(int i=0;i<fullFavoriteList.size();i++){
                int newGroupId = fullFavoriteList.get(i).getGroupId();
                int newType = fullFavoriteList.get(i).getType();
                if(groupId == newGroupId) {
                    if (newType == 1) {
                        groupRows.add(fullFavoriteList.get(i));
                    }
                }else if(newGroupId > groupId){ // 代表找到群組了 只會跑到第二個群組找到就離開了
                    break;
                }
            }
            favoriteList.addAll(position + 1, groupRows);
        }else { // 關閉的時候
            for(int i = position+1;i<favoriteList.size();i++){
                int newGroupId = favoriteList.get(i).getGroupId();
                if(groupId == newGroupId) {
                    groupRows.add(favoriteList.get(i));
                }else { // 代表找到下一個群組了
                    break;
                }
            }
            // Each removal shifts the next row into position + 1, so removing at that index once
            // per collected row deletes exactly the group's run.
            for(int j = 0;j<groupRows.size();j++){
                favoriteList.remove(position+1);
            }
        }
        busFavoriteListAdapter.notifyDataSetChanged();
    }

    // 刪除
    @Override
    public void delClick(int position) {
        // The database row is matched on all six fields, so duplicates that agree on every field
        // are deleted together.
        int groupId = favoriteList.get(position).getGroupId();
        String routeId = favoriteList.get(position).getRouteId();
        String name = favoriteList.get(position).getRouteNameZh();
        String city = favoriteList.get(position).getCity();
        String station = favoriteList.get(position).getStation();
        String directionPlace = favoriteList.get(position).getDirectionPlace();
        busFavoriteDataDao.deleteData(groupId, routeId, name, city, station, directionPlace);
        // Both lists are cut at the same index, which keeps them aligned only while favoriteList
        // holds the full copy that editData makes.
        favoriteList.remove(position);
        fullFavoriteList.remove(position);
        busFavoriteListAdapter.notifyDataSetChanged();
        if(busFavoriteDataDao.countAll() == 0){ // 當都沒有資料顯示我的最愛沒有資料的畫面
            favBusNoLayout.setVisibility(View.VISIBLE);
            favBusRecycler.setVisibility(View.GONE);
            // editData flips the mode, so this call leaves edit mode only when editFlag is true at
            // this point.
            editData(); // 關閉編輯模式
        }
    }

    @Override
    public void itemClick(int position) {
        // Opens the route detail for a favorite row, passing the saved direction as gobackStatus
        // alongside the same fields that route search sends.
        Bundle bundle = new Bundle();
        bundle.putString("routeId", favoriteList.get(position).getRouteId());
        bundle.putString("routeNameZh", favoriteList.get(position).getRouteNameZh());
        bundle.putString("city", favoriteList.get(position).getCity());
        bundle.putString("status", "0");
        bundle.putString("gobackStatus", favoriteList.get(position).getGoBackStatus());
        IntentUtil.intentBundleStartToActivity(activity, TrfBusDetailActivity.class, bundle);
    }

    @Override
    public void scrollToPos(int position) {
        favBusRecycler.scrollToPosition(position);
    }

    private void initToolBar() {
        // The fee-info listener is the one changeToolBarContent restores in mode 1; in mode 2 that
        // button is rebound to toggle edit mode.
        View.OnClickListener clickListener = view -> IntentUtil.intentStartToActivity(activity, BusFeeInfoActivity.class);
        View.OnClickListener settingImgBtnListener = view -> IntentUtil.intentStartToActivity(activity, BusSettingActivity.class);
        InitToolBarUtil.initToolBarWithTwoImgBtn(activity, R.string.bus_main_title, R.drawable.icon_setting_info, clickListener, R.drawable.icon_bus_renew, settingImgBtnListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getCurrentDateTimeAndCkeckDB() {

        // Compares today's date, formatted as yyyy/MM/dd, with the text before the first space of
        // the stored update time. "-" means no download has ever been stored. The match works only
        // if DateUtil.sdfHMS writes the date in that same form ahead of a space.
        String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis()));
        String updateTime = ProfileStorageUtil.getInstance().getBusUpdateTime();
        if (updateTime.equals("-")){
            getBusAllRoute();
        } else {
            String[] arrayDateTime = updateTime.split(" ");
            if (!arrayDateTime[0].equals(date)){
                getBusAllRoute();
            }

        }
    }

    private void setSelectItemUtil() {
        List<SelectItem> selectItemList = new ArrayList<>();
        // Adds the bottom "搜尋範圍" item whose handler opens the radius dialog.
        selectItemList.add(new SelectItem("搜尋範圍", R.drawable.location1, getSelectLeftItemHandleable()));

        new SelectItemUtil(activity, parentBottomLayout, selectItemList);
    }

    public void findView() {
        busKeyBoardHolder = new BusKeyBoardHolder(activity);
        busListView = findViewById(R.id.buslist);
        // 站牌查詢 listview
        stationListView = findViewById(R.id.stationListView);
        searchListView = findViewById(R.id.searchListView);
        routeSearch = findViewById(R.id.routeSearch);
        stationSearch = findViewById(R.id.stationSearch);
        keywordSearch = findViewById(R.id.keywordSearch);
        favBus = findViewById(R.id.favBus);
        routeSearchLayout = findViewById(R.id.routeSearchLayout);
        stationSearchLayout = findViewById(R.id.stationSearchLayout);
        keywordSearchLayout = findViewById(R.id.keywordSearchLayout);
        busShowKeyBoardLayout = findViewById(R.id.busShowKeyBoardLayout);
        favBusLayout = findViewById(R.id.favBusLayout);

        busSearchText = findViewById(R.id.busSearchNumber);
        busLayout = findViewById(R.id.busLayout);
        keyboardLayout = findViewById(R.id.keyboardLayout);
        parentBottomLayout = findViewById(R.id.parentBottomLayout);
        favBusNoLayout = findViewById(R.id.favBusNoLayout);
        favBusJoinButton = findViewById(R.id.favBusJoinButton);

        // 關鍵字查詢 header
        parentListHeaderView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_bus_keyword_header, null, false);
        parentStationListHeaderView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_bus_station_header, null, false);
        searchEdit = parentListHeaderView.findViewById(R.id.searchEdit);
        keyWordMap = parentListHeaderView.findViewById(R.id.keyWordMap);
        stationMap = parentStationListHeaderView.findViewById(R.id.stationMap);
        searchBtn = parentListHeaderView.findViewById(R.id.searchBtn);
        stationTitle = parentStationListHeaderView.findViewById(R.id.stationTitle);
        searchListView.addHeaderView(parentListHeaderView);
        stationListView.addHeaderView(parentStationListHeaderView);
        busPath = ""; busNumber = "";

        //我的最愛
        favBusRecycler = findViewById(R.id.fav_bus_recycler);
        // Both DAOs come from the same database instance and are used on the UI thread in the
        // favorite methods.
        busFavoriteGroupDao = ITaipeiDatabase.getInstance(this).busFavoriteGroupDao();
        busFavoriteDataDao = ITaipeiDatabase.getInstance(this).busFavoriteDataDao();
    }

    private SelectItemHandleable getSelectLeftItemHandleable() {
        return new SelectItemHandleable() {
            @Override
            public void clickHandle() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                //選擇搜尋範圍
                final String text[] = {
                    "200 公尺",
                    "500 公尺",
                    "1000 公尺"};
                builder.setTitle(activity.getResources().getString(R.string.alertDialog_title));
                builder.setItems(text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the " 公尺" suffix, so "1000 公尺" becomes "1000". A nearby request
                        // is sent at once with the new radius, whichever tab is showing.
                        strDistance = text[which].replace(" 公尺", "");
                        getNearbyBusStation(strDistance);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        };
    }

    private void selectMode(SearchMode mode) {
        // The timer is stopped on every switch, and only the MyFavBus case starts it again, so
        // waiting times refresh only while the favorites tab is open.
        getCountBackListener(false);
        changeColor(routeSearch, R.attr.tbsTopTabUnSelectBg);
        changeColor(stationSearch, R.attr.tbsTopTabUnSelectBg);
        changeColor(keywordSearch, R.attr.tbsTopTabUnSelectBg);
        changeColor(favBus, R.attr.tbsTopTabUnSelectBg);
        routeSearchLayout.setVisibility(View.GONE);
        stationSearchLayout.setVisibility(View.GONE);
        keywordSearchLayout.setVisibility(View.GONE);
        favBusLayout.setVisibility(View.GONE);
        switch (mode) {
            case RouteSearch:
                //隱藏虛擬鍵盤
                hideKeyboard();
                changeColor(routeSearch, R.attr.tbsTopTabSelectBg);
                routeSearchLayout.setVisibility(View.VISIBLE);
                // Mode 1 is rebound only when the toolbar is currently in another mode, which
                // avoids resetting the same buttons on each tab change.
                if(toolBarContent != 1) changeToolBarContent(1);
                selectMode = "RouteSearch";
                break;
            case StationSearch:
                changeColor(stationSearch, R.attr.tbsTopTabSelectBg);
                stationSearchLayout.setVisibility(View.VISIBLE);
                // Every visit to this tab sends a fresh request using the current radius and
                // location source.
                getNearbyBusStation(strDistance);
                if(toolBarContent != 1) changeToolBarContent(1);
                selectMode = "StationSearch";
                break;
            case StationSearch_New:
                changeColor(keywordSearch, R.attr.tbsTopTabSelectBg);
                keywordSearchLayout.setVisibility(View.VISIBLE);
                // runThread only resets stationList on a background thread here; it sends no
                // request.
                runThread(SearchMode.StationSearch_New);
                if(toolBarContent != 1) changeToolBarContent(1);
                selectMode = "StationSearch_New";
                break;
            case KeyWordSearch:
                changeColor(keywordSearch, R.attr.tbsTopTabSelectBg);
                keywordSearchLayout.setVisibility(View.VISIBLE);
                // Resets the keyword tab to an empty result. keyWordStationList points at the same
                // list the adapter shows, so later row clicks index into the rows on screen.
                searchEdit.setText("");
                stationList = new ArrayList<>();
                keyWordadapter = new BusKeyWordAdapter(activity, stationList);
                searchListView.setAdapter(keyWordadapter);
                keyWordStationList = stationList;
                keyWordadapter.notifyDataSetChanged();
                if(toolBarContent != 1) changeToolBarContent(1);
                selectMode = "KeyWordSearch";
                break;
            case MyFavBus:
                changeColor(favBus, R.attr.tbsTopTabSelectBg);
                favBusLayout.setVisibility(View.VISIBLE);
                // Loads favorites only after getCountBack has created the timer, and so only after
                // onCreate has reached that point.
                if(this.countDownTimer != null) getBusList();
                changeToolBarContent(2);
                // getMyFavBusWaitingTime also starts the timer when its reply is handled, so
                // either start leads to a refresh about 60 seconds later.
                getCountBackListener(true);
                selectMode = "MyFavBus";
                break;
            default:
                break;
        }
    }

    private void hideKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses searchEdit's window token, so this works only once findView has attached the header
        // that holds searchEdit.
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Starts a background thread that acts on the given mode. LoadingBusDB starts the route
     * download, while StationSearch, StationSearch_New and KeyWordSearch only replace list fields
     * with empty lists.
     */
    private void runThread(final SearchMode apiItem) {
        new Thread() {
            @Override
            public void run() {
                switch (apiItem) {
                    case LoadingBusDB:
                        try {
                            getBusAllRoute();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case StationSearch:
                        stationList= new ArrayList<>();
                        if (GpsUtil.isOpenGPS(activity)) {
                            if(activity.getIntent().getExtras() != null) {
                                if (!activity.getIntent().getExtras().getBoolean("isFromZoo",false)){
                                    activity.getIntent().getExtras().getBoolean("isFromWpa",false);
                                }
                            }
                        }
                        break;
                    case StationSearch_New:{
                        stationList= new ArrayList<>();
                        break;
                    }
                    case KeyWordSearch:
                        keyWordList = new ArrayList<>();
                        break;
                    default:
                        break;
                }
            }
        }.start();
    }

    private void getBusListViewContent() {

        // With a placeholder showing, the click listener is removed, so the "no detail" row does
        // nothing. With real rows, clicks and scroll handling are attached again after each new
        // adapter.
        if (!isNotData) {
            busListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    if (NetworkUtil.checkNetWork(activity)) {
                        // busListView has no header, so the click position indexes
                        // traListArrayList directly. A network check comes first, and without a
                        // connection only a toast is shown.
                        if (traListArrayList != null
                                && traListArrayList.size() > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("routeId", traListArrayList.get(position).getRouteId());
                            bundle.putString("routeNameZh", traListArrayList.get(position).getRouteNameZh());
                            bundle.putString("city", traListArrayList.get(position).getCity());
                            bundle.putString("status", "0");
                            IntentUtil.intentBundleStartToActivity(activity, TrfBusDetailActivity.class, bundle);
                        }
                    } else {
                        Toast.makeText(activity, activity.getResources()
                                .getString(R.string.notNetworkStatus),
                            Toast.LENGTH_SHORT).show();
                    }
                }

            });

            busListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any scroll-state change hides a visible key pad: the slide-out animation
                    // starts, and the view is set to GONE after a 400 ms wait so the animation can
                    // play first.
                    if (busLayout.getVisibility()==View.VISIBLE&&!onScroll){
                        onScroll=true;
                        Animation slideDown = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
                        keyboardLayout.startAnimation(slideDown);
                        new CountDownTimer(400L,400L){

                            @Override
                            public void onFinish() {
                                busLayout.setVisibility(View.GONE);
                                onScroll=false;
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                        }.start();

                    }
                }

                @Override
                public void onScroll(AbsListView view,
                                     int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }

            });
        } else {
            busListView.setOnItemClickListener(null);
        }

    }

    private void searchBusCate() {

        // Runs the route query on a new thread for each key press, so several searches can be in
        // flight at once.
        new Thread() {

            @Override
            public void run() {
                // Each search works on its own copies, so searches started by quick key presses
                // do not share a list.
                String busPath = BUSMainActivity.this.busPath;
                String busNumber = BUSMainActivity.this.busNumber;
                List<BusTopicsAll2Data> traListArrayList = null;
                boolean isNotData = true;

                // An empty route table starts the full download before the name query runs.
                if (ITaipeiDatabase.getInstance(activity).busRouteDao().getTableCount() == 0){
                    getBusAllRoute();
                }

                // Builds the pattern that getRouteByName receives, with % around the parts to
                // match. Traces: "市民" with "12" gives "市民%12%"; "幹線" alone gives "%幹線%" and with
                // "5" gives "5%幹線%"; "夜間" with "3" gives "3%夜%"; "紅" with "3" falls to the default
                // and gives "%紅3%". "其他" loads every route instead.
                String path = "";
                List<BusTopicsAll2Data> stationArrayList = null;

                try{
                    if ("其他".equals(busPath)) {
                        path = "select * from busroute";
                        stationArrayList = new ArrayList<>();
                    } else if ("市民".equals(busPath) || "內科".equals(busPath)) {
                        path = busPath + "%" + busNumber + "%";
                    } else if ("幹線".equals(busPath) || "環狀".equals(busPath) || "活動".equals(busPath)
                        || "先導".equals(busPath) || "長途".equals(busPath) || "機場".equals(busPath)) {
                        path = "%" + busPath + "%";
                        if (!"".equals(busNumber)) {
                            path = busNumber + "%" + busPath + "%";
                        }
                    } else if ("夜間".equals(busPath)) {
                        path = "%夜%";
                        if (!"".equals(busNumber)) {
                            path = busNumber + "%夜%";
                        }
                    } else{
                        path = "%" + busPath + busNumber + "%";
                    }

                    List<BusRoute> busRouteList;
                    // Rows from getAll go to stationArrayList for the filtering step below; rows
                    // from the name query go straight into traListArrayList.
                    if ("其他".equals(busPath)) {
                        busRouteList = ITaipeiDatabase.getInstance(activity).busRouteDao().getAll();
                    } else {
                        busRouteList = ITaipeiDatabase.getInstance(activity).busRouteDao().getRouteByName(path);
                    }

                    traListArrayList = new ArrayList<>();
                    if (busRouteList != null){
                        for (BusRoute busRoute : busRouteList){
                            BusTopicsAll2Data item = new BusTopicsAll2Data();
                            if ("其他".equals(busPath)) {
                                item.setRouteId(busRoute.getRouteid());
                                item.setRouteNameZh(busRoute.getRoutenamezh());
                                item.setDepartureZh(busRoute.getDeparturezh());
                                item.setDestinationZh(busRoute.getDestinationzh());
                                item.setCity(busRoute.getCity());
                                stationArrayList.add(item);
                            } else{
                                item.setRouteId(busRoute.getRouteid());
                                item.setRouteNameZh(busRoute.getRoutenamezh());
                                item.setDepartureZh(busRoute.getDeparturezh());
                                item.setDestinationZh(busRoute.getDestinationzh());
                                item.setCity(busRoute.getCity());
                                traListArrayList.add(item);
                            }
                        }
                    }

                }catch (Exception e){e.printStackTrace();}

                // The "其他" path keeps only routes whose names contain no digit when no number is
                // typed, and shows the placeholder once any digit has been typed.
                if ("其他".equals(busPath)) {
                    if ("".equals(busNumber)) {
                        for (int i = 0; i < stationArrayList.size(); i++) {
                            // 只保留名稱中沒有數字的路線
                            if (!stationArrayList.get(i).getRouteNameZh()
                                    .matches(".*\\d.*")) {
                                traListArrayList.add(stationArrayList.get(i));
                            }
                        }

                        // An empty result becomes one placeholder row holding the no_detail text,
                        // with isNotData set so getBusListViewContent disables its click.
                        if (traListArrayList==null || traListArrayList.size() == 0){
                            traListArrayList = new ArrayList<>();
                            BusTopicsAll2Data noDataRow = new BusTopicsAll2Data();
                            noDataRow.setRouteNameZh(activity.getResources().getString(R.string.no_detail)
                                .toString());
                            traListArrayList.add(noDataRow);
                            isNotData = true;
                        }else {
                            // Each real row gets its display line as "departure - destination",
                            // for example "A - B".
                            for (BusTopicsAll2Data item : traListArrayList) {
                                item.setDepart(item.getDepartureZh() + " - "
                                        + item.getDestinationZh());
                            }
                            isNotData = false;
                        }
                    }else{
                        traListArrayList.clear();
                        if (traListArrayList==null || traListArrayList.size() == 0){
                            traListArrayList = new ArrayList<>();

                            BusTopicsAll2Data noDataRow = new BusTopicsAll2Data();
                            noDataRow.setRouteNameZh(activity.getResources().getString(R.string.no_detail)
                                .toString());
                            traListArrayList.add(noDataRow);
                            isNotData = true;
                        }
                    }
                } else {
                    try {
                        if (traListArrayList==null || traListArrayList.size() == 0){
                            traListArrayList = new ArrayList<>();
                            BusTopicsAll2Data noDataRow = new BusTopicsAll2Data();
                            noDataRow.setRouteNameZh(activity.getResources().getString(R.string.no_detail)
                                .toString());
                            traListArrayList.add(noDataRow);
                            isNotData = true;
                        }else {
                            for (BusTopicsAll2Data item : traListArrayList) {
                                item.setDepart(item.getDepartureZh() + " - "
                                        + item.getDestinationZh());
                            }
                            isNotData = false;
                        }
                        // Posts to the UI thread, since this code runs on the worker thread. Only
                        // the result for the latest keys is shown.
                        final List<BusTopicsAll2Data> result = traListArrayList;
                        final boolean noData = isNotData;
                        runOnUiThread(() -> {
                            // Drops stale results. Pressing "紅" and then "3" starts two searches;
                            // if the "紅" search finishes last, its busNumber "" no longer matches
                            // the current "3", so its rows are never shown.
                            if (busPath.equals(BUSMainActivity.this.busPath) && busNumber.equals(BUSMainActivity.this.busNumber)) {
                                BUSMainActivity.this.traListArrayList = result;
                                BUSMainActivity.this.isNotData = noData;
                                showBusListData();
                            }
                        });
                    }catch (Exception e){e.printStackTrace();}
                }
            }
        }.start();
    }

    private void showKeyWordList(){
        // Dialog entries follow keyWordList order, so the chosen index reads the matching
        // candidate's coordinates. Choosing one stores them in lat and lng and requests stops
        // within strDistance of that place.
        String[] keyWords = new String[keyWordList.size()];
        for (int i = 0; i < keyWordList.size(); i++){
            keyWords[i] = keyWordList.get(i).getStopNameZh();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("您指的地點是");
        builder.setItems(keyWords, (dialog, index) -> {
            lat = keyWordList.get(index).getLat() + "";
            lng = keyWordList.get(index).getLng() + "";
            getBusStationForKeywordSearch();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showBusListData(){
        // Builds a new adapter for every result. runOnUiThread runs the block at once when already
        // on the UI thread, as with the clear key, and otherwise posts it there.
        runOnUiThread(() -> {
            if (traListArrayList != null) {
                BusResultAdapter busResultAdapter = new BusResultAdapter(
                    activity, traListArrayList);
                busListView.setAdapter(busResultAdapter);
                busResultAdapter.notifyDataSetChanged();
                getBusListViewContent();
            }
        });
    }

    private void editData(){
        if(!editFlag) { // 進入編輯模式
            // Entering edit mode shows every row: favoriteList is refilled from fullFavoriteList,
            // and every header is marked open to match. This is also what keeps delClick's shared
            // index valid.
            favoriteList.clear();
            favoriteList.addAll(fullFavoriteList);
            for(BusFavoriteListVo vo : favoriteList){
                if(vo.getType() == 0) {
                    vo.setSelect(true);
                }
            }
            busFavoriteListAdapter.setEditMode(true);
            busFavoriteListAdapter.notifyDataSetChanged();
        }else {
            // Leaving edit mode only clears the adapter flag; the rows stay as the full list until
            // the next reload.
            busFavoriteListAdapter.setEditMode(false);
        }
        editFlag = !editFlag;
    }

    // 讀取我的最愛資料庫資料
    private void getBusList(){
        // Rebuilds all three lists from the database. Each group adds a type 0 header, then one
        // type 1 row per saved stop in that group, so every group starts out open.
        favoriteList.clear();
        fullFavoriteList.clear();
        allFavData.clear();
        ArrayList<BusFavoriteGroup> allGroup = new ArrayList<>(busFavoriteGroupDao.loadAll());
        allFavData.addAll(busFavoriteDataDao.loadAll());
        // With no saved data at all, even existing groups are not listed and the empty layout is
        // shown.
        if(!allFavData.isEmpty()) {
            for (BusFavoriteGroup group : allGroup) {
                int groupId = group.getId();
                String name = group.getGroupName();
                favoriteList.add(new BusFavoriteListVo(0, groupId, name));
                fullFavoriteList.add(new BusFavoriteListVo(0, groupId, name));
                ArrayList<BusFavoriteData> allData = new ArrayList<>(busFavoriteDataDao.loadAllByGroupId(groupId));
                for (BusFavoriteData data : allData) {
                    int id = data.getGroupId();
                    String routeId = data.getRouteId();
                    String routeNameZh = data.getRouteNameZh();
                    String city = data.getCity();
                    String station = data.getStation();
                    String station_index = data.getBus_index();
                    String directionPlace = data.getDirectionPlace();
                    String bus_status = data.getBus_status();
                    String time = data.getTime();
                    String goBackStatus = data.getGoBackStatus();
                    // The two lists get separate objects for the same row, so any change to one
                    // row, such as a waiting time, has to be written to both lists.
                    favoriteList.add(new BusFavoriteListVo(1, id, routeId, routeNameZh, city, station, directionPlace, bus_status, station_index, time, goBackStatus));
                    fullFavoriteList.add(new BusFavoriteListVo(1, id, routeId, routeNameZh, city, station, directionPlace, bus_status, station_index, time, goBackStatus));
                }
            }

            // The adapter is built once, in showData; later reloads only notify it, because the
            // list it was given is this same favoriteList, which is refilled in place.
            if (busFavoriteListAdapter != null) {
                busFavoriteListAdapter.notifyDataSetChanged();
            } else {
                showData();
            }
            favBusNoLayout.setVisibility(View.GONE);
            favBusRecycler.setVisibility(View.VISIBLE);
        }else {
            favBusNoLayout.setVisibility(View.VISIBLE);
            favBusRecycler.setVisibility(View.GONE);
        }
            // Waiting times are fetched only when data exists, and never in edit mode, so a
            // refresh cannot overwrite rows that are being rearranged.
            if(!allFavData.isEmpty() && !editFlag) getMyFavBusWaitingTime(); // 有資料才去查詢
    }

    private void showData(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        favBusRecycler.setLayoutManager(manager);
        busFavoriteListAdapter = new BusFavoriteListAdapter(this, favoriteList, this, this);
        favBusRecycler.setAdapter(busFavoriteListAdapter);

        // The touch helper is attached to the same recycler and adapter, and onStartDrag hands
        // drags to it.
        SwipeAndDragHelper callback = new SwipeAndDragHelper(busFavoriteListAdapter, true, false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(favBusRecycler);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemDuplicate() {
        // Shown when the adapter reports a duplicate move; pressing OK only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.bus_move_repeat));
        builder.setPositiveButton(android.R.string.ok, ((dialog, which) -> {
            dialog.dismiss();
        }));
        builder.show();
    }

    @Override
    public void onStopDrag(int position) {
        // Rewrites the whole favorite data table from the adapter's edited order; the group table
        // is left as it is. Each type 1 row is stored under the id of the nearest header above it,
        // so [H1, a, H2, b, c] saves a under 1 and b and c under 2. A row placed before any header
        // is stored with -1. An empty edited list changes nothing.
        ArrayList<BusFavoriteListVo> favList = busFavoriteListAdapter.getEditedItemList();
        if(favList.size() > 0) {
            busFavoriteDataDao.deleteAll();
            int groupId = -1;
            for(BusFavoriteListVo vo : favList){
                if(vo.getType() == 0) {
                    groupId = vo.getId();
                    continue;
                }
                busFavoriteDataDao.insert(new BusFavoriteData(groupId, vo.getRouteId(), vo.getRouteNameZh(), vo.getCity(), vo.getStation(), vo.getDirectionPlace(), vo.getBus_status(), vo.getBus_index(), vo.getTime(), vo.getGoBackStatus()));
            }
            // Reloads so that both lists and allFavData follow the new database order.
            getBusList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the refresh timer so no waiting-time request runs while the screen is in the
        // background.
        getCountBackListener(false);
    }

    private void getCountBackListener(boolean status){
        // Does nothing until getCountBack has created the timer.
        if(countDownTimer != null) {
            if (status) countDownTimer.start();
            else countDownTimer.cancel();
        }
    }

    private void getCountBack(){
        // Counts 60,000 ms in 1,000 ms ticks, and the ticks are ignored. When it finishes it
        // refreshes waiting times if any favorite rows exist; a successful refresh starts it
        // again, giving a refresh every 60 seconds. The error paths of that refresh do not restart
        // it.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() { // 跳出去我的最愛查詢畫面時是關閉的
                if(!favoriteList.isEmpty()) getMyFavBusWaitingTime();
                else getCountBackListener(false);
            }
        };
    }

    private void changeColor(View view, int id) {
        TypedValue themeColor = new TypedValue();
        // Reads the theme attribute without resolving references and uses its raw data as the
        // background color.
        getTheme().resolveAttribute(id, themeColor, false);
        view.setBackgroundColor(themeColor.data);
    }

    public void setEvent() {

        favBus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode(SearchMode.MyFavBus);
            }
        });

        // The empty-favorites button sends the user to the route tab.
        favBusJoinButton.setOnClickListener(view -> {
            selectMode(SearchMode.RouteSearch);
        });

        keyWordMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both map buttons send stationList, so each shows the most recent stop result
                // from either tab. The Serializable cast holds for the ArrayList values assigned
                // to it here and for the lists Gson builds for a List type.
                if (stationList != null && !stationList.isEmpty()) {// 目的地站牌
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mapDataList", (Serializable) stationList);
                    bundle.putString("mapTitle", "目的地站牌查詢");
                    IntentUtil.intentBundleStartToActivity(activity, BusMapActivity.class, bundle);
                }
            }
        });

        stationMap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stationList != null && !stationList.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mapDataList", (Serializable) stationList);
                    bundle.putString("mapTitle", "附近站牌查詢");
                    IntentUtil.intentBundleStartToActivity(activity, BusMapActivity.class, bundle);
                }
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position > 0) {  // 第 0 項為 header
                    Bundle bundle = new Bundle();
                    // Reads keyWordStationList, the list the keyword adapter shows, so the row
                    // index matches what was tapped.
                    bundle.putString("title", keyWordStationList.get(position - 1).getStopNameZh());
                    bundle.putSerializable("busStopAllRoutes", keyWordStationList.get(position - 1).getRoutes());

                    IntentUtil.intentBundleStartToActivity(activity, BusStationRoutesActivity.class, bundle);
                }
            }
        });

        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position > 0) {  // 第 0 項為 header
                    if (stationList != null && stationList.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", stationList.get(position - 1).getStopNameZh());
                        bundle.putSerializable("busStopAllRoutes", stationList.get(position - 1).getRoutes());
                        IntentUtil.intentBundleStartToActivity(activity, BusStationRoutesActivity.class, bundle);
                    }
                }
            }
        });

        searchBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                //查詢
                keyword = searchEdit.getText().toString().trim();
                if (StringUtil.isNotEmpty(keyword)) {
                    getBusStationRouteByKeyword(keyword);
                }
            }
        });

        // 各功能選單 tab
        routeSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                selectMode(SearchMode.RouteSearch);
            }
        });
        stationSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                selectMode(SearchMode.StationSearch);
            }
        });
        keywordSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                selectMode(SearchMode.KeyWordSearch);
            }
        });

        busShowKeyBoardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the key pad without animation, unlike the scroll-triggered hide.
                if (busLayout.getVisibility()== View.VISIBLE){
                    busLayout.setVisibility(View.GONE);
                }else{
                    busLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        busKeyBoardHolder.btnBusBlue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each category key sets its prefix, clears the typed digits, shows the combined
                // text and searches at once.
                busPath = "藍";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusRed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "紅";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusBrown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "棕";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusGreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "綠";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusSmall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "小";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusF.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "F";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusOrg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "橘";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBus1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenates the digit as text, so after "紅" pressing 1 gives busNumber "1", and
                // pressing 2 next gives "12", searched as "%紅12%".
                busNumber = busNumber + 1;
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBus2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busNumber = busNumber + 2;
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBus3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busNumber = busNumber + 3;
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBus4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busNumber = busNumber + 4;
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBus5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busNumber = busNumber + 5;
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBus6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busNumber = busNumber + 6;
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBus7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busNumber = busNumber + 7;
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBus8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busNumber = busNumber + 8;
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBus9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busNumber = busNumber + 9;
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBus0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busNumber = busNumber + 0;
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the key and the list: an empty list makes an empty adapter, and the
                // search label returns to its default text.
                busPath = "";
                busNumber = "";
                busSearchText.setText(getResources().getString(R.string.bus_search_road));
                traListArrayList = new ArrayList<>();
                showBusListData();
            }
        });

        busKeyBoardHolder.btnBusOther1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "市民";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusOther2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "內科";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusOther3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "幹線";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusOther4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "貓空" and "南軟" take no special case in searchBusCate, so they use the default
                // pattern, such as "%貓空%" with no digits.
                busPath = "貓空";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusOther5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "南軟";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusOther6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "夜間";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusOther7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "環狀";
                busNumber = "";
                busSearchText.setText(busPath  + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusOther8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "活動";
                busNumber = "";
                busSearchText.setText(busPath  + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusOther9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "先導";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusOther10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "長途";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
        busKeyBoardHolder.btnBusOther11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                busPath = "機場";
                busNumber = "";
                busSearchText.setText(busPath + busNumber);
                searchBusCate();
            }
        });
    }

    private void  getBusAllRoute(){
        // Fetches every route by GET, parses it with Gson, then rebuilds the local route table on
        // a worker thread and closes the loading view on the UI thread.
        LoadingUtil.showLoading(activity);
        HashMap<String, String> params = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_BUS_ALL_ROUTE, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    final List<BusTopicsAll2Data> trfArrayList = gson.fromJson(requestResult, new TypeToken<List<BusTopicsAll2Data>>(){}.getType());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A null parse leaves the old table and the stored update time as they
                            // are, so the next launch tries the download again.
                            if (trfArrayList != null){
                                // The table is emptied only after the new list has parsed, then
                                // one insert runs per route.
                                ITaipeiDatabase.getInstance(activity).busRouteDao().deleteTable();
                                for (BusTopicsAll2Data item : trfArrayList){
                                    BusRoute busRoute = new BusRoute();
                                    busRoute.setRouteid(item.getRouteId());
                                    busRoute.setRoutenamezh(item.getRouteNameZh());
                                    busRoute.setDeparturezh(item.getDepartureZh());
                                    busRoute.setDestinationzh(item.getDestinationZh());
                                    busRoute.setCity(item.getCity());
                                    ITaipeiDatabase.getInstance(activity).busRouteDao().insert(busRoute);
                                }
                                //更新最後更新日期
                                Date nowDate = new Date();
                                // The stored time is what getCurrentDateTimeAndCkeckDB later
                                // compares with today to decide whether to download again.
                                String strDate = DateUtil.sdfHMS.format(nowDate);
                                ProfileStorageUtil.getInstance().setBusUpdateTime(strDate);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    // A parse failure still closes the loading view, and the table stays
                    // unchanged.
                    CustomLogUtil.e(TbsMainActivity.class, "取得全部公車路線錯誤", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.closeLoading();
                        }
                    });
                }
            }

            @Override
            public void onConnectionError(int status , String errorResult){
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + errorResult);
                LoadingUtil.closeLoading();
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    private void getNearbyBusStation(String distance) {
        // Starts a nearby-stop request and resets stationList to empty before sending.
        LoadingUtil.showLoading(activity);

        HashMap<String, String> params = new HashMap<>();

        stationList= new ArrayList<>();

        String url = "";
        // Preset intents use the stored lat and lng. Otherwise the location is refreshed first
        // when GPS is on, and the last fix is used. The format takes longitude before latitude;
        // with no fix the url stays empty.
        if (activity.getIntent().getExtras() != null
                && (activity.getIntent().getExtras().getBoolean("isFromZoo",false) ||activity.getIntent().getExtras().getBoolean("isFromWpa",false))) {
            url = String.format(ApiList.GET_BUS_STATION_AND_ROUTE,distance, lng, lat);
        } else { //gps
            if(GpsUtil.isOpenGPS(activity)) { // 如果GPS有打開
                getCurrentLocation(); // 先去更新完座標
            }
            if (location != null) {
                url = String.format(ApiList.GET_BUS_STATION_AND_ROUTE, distance, location.getLongitude(), location.getLatitude());
            }
        }

        ApiRequest.connectionApi(activity, url, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    stationList = gson.fromJson(requestResult,new TypeToken<List<BusKeyWordStationData>>(){}.getType());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();

                                    // Results are shown only when the first stop lists at least
                                    // one route. Otherwise the title reports 0 and the previous
                                    // rows stay in the list, though stationList still holds the
                                    // parsed reply for the map button.
                                    if (stationList != null && !stationList.isEmpty()
                                            && stationList.get(0) != null && !stationList.get(0).getRoutes().isEmpty()) {
                                        // The title is filled with the radius and the stop count,
                                        // for example "500" and "12".
                                        stationTitle.setText(getString(R.string.busStationTitle,strDistance, String.valueOf(stationList.size())));
                                        keyWordadapter = new BusKeyWordAdapter(activity, stationList);
                                        stationListView.setAdapter(keyWordadapter);
                                        keyWordadapter.notifyDataSetChanged();
                                    }
                                    else {//無資料
                                        stationTitle.setText(getString(R.string.busStationTitle,strDistance, "0"));
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得站牌與所屬路線列表查詢(依目的地)錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status , String errorResult){
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + errorResult);
                LoadingUtil.closeLoading();
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    //關鍵字搜尋目的站，將行政區列表後，再搜尋該地點的路線
    private void  getBusStationRouteByKeyword(String searchKeyword){
        // Looks up place candidates for the typed keyword; the keyword is URL-encoded so spaces
        // and Chinese text stay valid in the URL.
        LoadingUtil.showLoading(activity);

        HashMap<String, String> params = new HashMap<>();

        keyWordList= new ArrayList<>();

        String url = "";
        url = String.format(ApiList.GET_BUS_STATION_ROUTE_BY_KEYWORD, Uri.encode(searchKeyword));
        ApiRequest.connectionApi(activity, url, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    keyWordList = gson.fromJson(requestResult,new TypeToken<List<NewBusKeyWordStationDataForWeb>>(){}.getType());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();

                                    // Only a non-empty reply opens the choice dialog; an empty one
                                    // just closes the loading view.
                                    if (keyWordList != null && !keyWordList.isEmpty()){
                                        showKeyWordList();
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得站牌所屬路線列表查詢(依關鍵字) web用的錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status , String errorResult){
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + errorResult);
                LoadingUtil.closeLoading();
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }


    /**
     * Requests stops around the place picked in showKeyWordList, using its lat and lng and the
     * current radius.
     */
    private void getBusStationForKeywordSearch() {
        LoadingUtil.showLoading(activity);

        HashMap<String, String> params = new HashMap<>();

        stationList= new ArrayList<>();

        String url = "";
        url = String.format(ApiList.GET_BUS_STATION_AND_ROUTE,strDistance, lng, lat);

        ApiRequest.connectionApi(activity, url, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    stationList = gson.fromJson(requestResult,new TypeToken<List<BusKeyWordStationData>>(){}.getType());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();

                                    // Updates the adapter and keyWordStationList together so row
                                    // clicks resolve against the new rows. An empty reply, or a
                                    // first stop with no routes, leaves the previous rows on
                                    // screen.
                                    if (stationList != null && !stationList.isEmpty()){
                                        if (stationList.get(0) != null && !stationList.get(0).getRoutes().isEmpty()) {
                                            keyWordadapter = new BusKeyWordAdapter(activity, stationList);
                                            searchListView.setAdapter(keyWordadapter);
                                            keyWordStationList = stationList;
                                            keyWordadapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得站牌與所屬路線列表查詢(依目的地)錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status , String errorResult){
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + errorResult);
                LoadingUtil.closeLoading();
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    private void getMyFavBusWaitingTime() {
        // Marks every type 1 row in both lists with status "-2" and redraws before the request, so
        // all rows change together until the reply arrives.
        for (ArrayList<BusFavoriteListVo> rows : List.of(favoriteList, fullFavoriteList)) {
            for(int i=0;i<rows.size();i++){
                if(rows.get(i).getType() == 1){
                    rows.get(i).setBus_status("-2");
                }
            }
        }
        busFavoriteListAdapter.notifyDataSetChanged();
        LoadingUtil.showCancelable(activity);
        HashMap<String, String> params = new HashMap<>();
        String bus_param = "";
        // Builds the JSON array text by hand, one object per allFavData entry with its route id,
        // its bus index as stopId, and its city, and commas between entries. Two entries give
        // [{...},{...}], and an empty list gives [].
        for(int i=0;i<allFavData.size();i++){
            bus_param += "{\"routeId\":\""+allFavData.get(i).getRouteId()+"\",";
            bus_param += "\"stopId\":\""+allFavData.get(i).getBus_index()+"\",";
            bus_param += "\"city\":\""+allFavData.get(i).getCity()+"\"}";
            if(i+1 != allFavData.size()) bus_param += ",";
        }
        params.put("bus_param",  "["+bus_param+"]");
        ApiRequest.connectionApi(activity, ApiList.GET_FAV_BUS_WAITING_TIME_UPDATE, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    BusWaitingTimeVo busWaitingTimeVo = gson.fromJson(requestResult, new TypeToken<BusWaitingTimeVo>(){}.getType());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(busWaitingTimeVo != null) {
                                        // Reply entry i is written to allFavData entry i, so this
                                        // relies on the server answering in request order with one
                                        // entry per request.
                                        for (int i = 0; i < busWaitingTimeVo.getResult().size(); i++) {
                                            allFavData.get(i).setTime(busWaitingTimeVo.getResult().get(i).getEstimatetime());
                                            allFavData.get(i).setBus_status(busWaitingTimeVo.getResult().get(i).getStatus());
                                        }
                                    }
                                    favBusNoLayout.setVisibility(View.GONE);
                                    favBusRecycler.setVisibility(View.VISIBLE);
                                    // Results reach the visible rows by matching group id, route
                                    // id and stop index, not by position. This matters because
                                    // allFavData comes from one loadAll call while the lists are
                                    // built group by group, so the two orders can differ. Only the
                                    // first matching row in favoriteList, and in fullFavoriteList (which
                                    // also holds the rows of closed groups), takes the value.
                                    for(int i=0;i<allFavData.size();i++){
                                        int groupId = allFavData.get(i).getGroupId();
                                        String routeId = allFavData.get(i).getRouteId();
                                        String bus_index = allFavData.get(i).getBus_index();
                                        for (ArrayList<BusFavoriteListVo> rows : List.of(favoriteList, fullFavoriteList)) {
                                            for(int j=0;j<rows.size();j++){

                                                if(rows.get(j).getType() == 1) { // 第二種資料
                                                    int groupId1 = rows.get(j).getGroupId();
                                                    String routeId1 = rows.get(j).getRouteId();
                                                    String bus_index1 = rows.get(j).getBus_index();
                                                    if (groupId == groupId1 && routeId.equals(routeId1) && bus_index.equals(bus_index1)) {
                                                        rows.get(j).setBus_status(allFavData.get(i).getBus_status());
                                                        rows.get(j).setTime(allFavData.get(i).getTime());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    busFavoriteListAdapter.notifyDataSetChanged();
                                    LoadingUtil.closeLoading();
                                    // Restarts the refresh timer only after the rows have been
                                    // updated, so the next refresh comes 60 seconds after this one
                                    // completes.
                                    getCountBackListener(true);
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    // A parse failure only closes the loading view; the rows keep their "-2"
                    // status and the timer is not restarted.
                    CustomLogUtil.e(TbsMainActivity.class, "常用公車站牌等候時間查詢錯誤", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.closeLoading();
                        }
                    });
                }
            }

            @Override
            public void onConnectionError(int status , String errorResult){
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + errorResult);
                LoadingUtil.closeLoading();
            }
        }, ApiRequest.HttpConnectType.HTTP_POST, null);
    }

    private void changeToolBarContent(int id){
        // Any id other than 1 selects mode 2. Mode 1 shows the info icon and the left button, and
        // its right button opens the fee page. Mode 2 hides the left button, and its right button
        // toggles edit mode, but only when favorite rows exist.
        Toolbar toolbar = findViewById(R.id.com_bar_toolbar);
        ImageView rightBtn = toolbar.findViewById(R.id.com_bar_with_img_btn_right);
        ImageView leftBtn = toolbar.findViewById(R.id.com_bar_with_img_btn_left);
        if(id == 1){
            toolBarContent = 1;
            rightBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_setting_info));
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(view -> {
                IntentUtil.intentStartToActivity(activity, BusFeeInfoActivity.class);
            });
        }else {
            toolBarContent = 2;
            rightBtn.setImageDrawable(getResources().getDrawable(R.drawable.bus_edit_icon));
            leftBtn.setVisibility(View.GONE);
            rightBtn.setOnClickListener(view -> {
                if(!favoriteList.isEmpty())editData();
            });
        }
    }
}

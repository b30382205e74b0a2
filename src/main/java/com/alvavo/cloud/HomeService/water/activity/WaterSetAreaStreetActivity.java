/*
 * Lets the user build a street address from a fixed city, a picked area and street, and typed
 * lane, alley, number and room fields, then looks up its coordinates through a web API. On start
 * the area list is fetched, and the first area's streets are fetched right after it; picking
 * another area fetches its streets again. The confirm and map buttons both check the required
 * fields, join all fields into one address string and, when that string differs from the last one
 * sent, request its coordinates; otherwise they reuse the results already held. Confirm returns
 * the first match's address, latitude and longitude to the caller and closes, while the map button
 * opens a map screen at that match. The lists, ids and last address are written in network
 * callbacks and read by the click handlers.
 */
package com.alvavo.cloud.HomeService.water.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.HomeServiceApiList;
import com.alvavo.cloud.HomeService.water.WaterBaseActivity;
import com.alvavo.cloud.HomeService.water.vo.RbsAreaData;
import com.alvavo.cloud.HomeService.water.vo.RbsStreetData;
import com.alvavo.cloud.HomeService.water.vo.WaterAddrInfo;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Confirming calls setResult with RESULT_OK and then finishes, so the caller gets the chosen
 * address only if it started this screen for a result.
 */
public class WaterSetAreaStreetActivity extends  WaterBaseActivity{

    private TextView parentTitle;
    private TextView area;
    private TextView city;
    private TextView street;
    private TextView ok;
    private TextView lane;
    private TextView alley;
    private TextView no;
    private TextView room;
    private TextView searchMap;

    private final int AREA = 0;
    private final int STREET = 1;
    /**
     * Request codes for the address-lookup overload of runThread; they choose whether the first
     * match opens the map or is returned to the caller.
     */
    private final int ADDR_TO_LATLNG = 2;
    private final int SUBMIT_ADDR = 3;

    /**
     * Replaced wholesale by each API response with whatever JsonParserUtil returns, so readers
     * check for null as well as for an empty list.
     */
    private List<RbsAreaData> areaList = new ArrayList<>();
    private List<RbsStreetData> streetList = new ArrayList<>();
    /**
     * Matches for the address in tempAddr; only the first entry is used, for its address, latitude
     * and longitude.
     */
    private List<WaterAddrInfo> addrList = new ArrayList<>();

    /**
     * Fixed city id sent with both the area and the street queries; nothing in this class changes
     * it.
     */
    private String cityId = "A";
    /**
     * Stays empty until an area is known; while it is empty the street request is not sent.
     */
    private String areaId = "";
    /**
     * Set from the picked street and cleared whenever the area changes.
     */
    private String streetSn = "";
    /**
     * True until the first area list arrives, so only that first load goes on to fetch streets by
     * itself.
     */
    private boolean isFirst = true;
    /**
     * Last address string sent for lookup; pressing a button again with the same string reuses
     * addrList instead of calling the API. Cleared when a lookup request fails.
     */
    private String tempAddr = "";

    /**
     * Chooses which list the enum overload of runThread loads.
     */
    private enum EnumAddress{
        area,street
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_set_area_street);

        initToolBar();
        setContentViewById();
        setOnClick();

        // Without a connection nothing is requested, so the area and street pickers stay empty and
        // do nothing when tapped.
        if(CommonUtil.checkNetWork(activity)) {
            runThread(EnumAddress.area);
        }else{
            Toast.makeText(activity,getResources().getString(R.string.notNetworkStatus),Toast.LENGTH_SHORT).show();
        }
    }

    public void setContentViewById(){

        parentTitle = (TextView)findViewById(R.id.parentTitle);
        city = (TextView)findViewById(R.id.city);
        area = (TextView)findViewById(R.id.area);
        street = (TextView)findViewById(R.id.street);
        ok = (TextView)findViewById(R.id.ok);
        lane = (TextView)findViewById(R.id.lane);
        alley = (TextView)findViewById(R.id.alley);
        no = (TextView)findViewById(R.id.no);
        room = (TextView)findViewById(R.id.room);
        // Lets the city view take focus, including when it is touched.
        city.setFocusable(true);
        city.setFocusableInTouchMode(true);
        searchMap = (TextView)findViewById(R.id.searchMap);
    }

    private void initToolBar(){
        InitToolBarUtil.initToolBarWithBackBtn(
                this,
                getResources().getString(R.string.edit_address));
    }

    /**
     * Hides the keyboard for whichever view currently holds focus in this activity's window.
     */
    private void hideSoftKeyboard(){

        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
    }

    public void setOnClick(){


        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing opens until the area list has loaded with at least one entry.
                if(null != areaList && !areaList.isEmpty()){

                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    // Dialog rows follow areaList order, so the tapped index maps straight back to
                    // the same list entry.
                    String[] items = new String[areaList.size()];
                    for(int i=0;i<areaList.size();i++){
                        items[i] = areaList.get(i).getArea_name();
                    }
                    dialog.setTitle(activity.getResources().getString(R.string.alertDialog_title));
                    dialog.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Choosing an area clears the street, since a street of the old area
                            // no longer fits, and then reloads the street list for the new area
                            // id.
                            areaId = areaList.get(which).getArea_id();
                            area.setText(areaList.get(which).getArea_name());
                            streetSn = "";
                            street.setText("");
                            runThread(EnumAddress.street);
                        }
                    });
                    dialog.create().show();
                }
            }
        });

        street.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The street list is only filled by a street request, so this stays inert until an
                // area id has been set and that request has succeeded.
                if(null != streetList && !streetList.isEmpty()){

                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    String[] items = new String[streetList.size()];
                    for(int i=0;i<streetList.size();i++){
                        items[i] = streetList.get(i).getStreet();
                    }
                    dialog.setTitle(activity.getResources().getString(R.string.alertDialog_title));
                    dialog.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only the picked street's text and sn are kept; the street list
                            // itself is left as loaded.
                            streetSn = streetList.get(which).getSn();
                            street.setText(streetList.get(which).getStreet());

                        }
                    });
                    dialog.create().show();

                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strCity = city.getText().toString().trim();
                String strArea = area.getText().toString().trim();
                String strStreet = street.getText().toString().trim();
                String strLane = lane.getText().toString().trim();
                String strAlley = alley.getText().toString().trim();
                String strNo = no.getText().toString().trim();
                String strRoom = room.getText().toString().trim();

                // City, area, street and number are required; lane, alley and room are optional.
                if("".equals(strCity) || "".equals(strArea) || "".equals(strStreet) || "".equals(strNo) ){

                    // Gathers one line per missing field, so the alert lists every gap at once.
                    String errMessage = "";

                    if("".equals(strCity)){
                        errMessage += "<城市>尚未選擇\n";
                    }
                    if("".equals(strArea)){
                        errMessage += "<行政區>尚未選擇\n";
                    }
                    if("".equals(strStreet)){
                        errMessage += "<道路>尚未選擇\n";
                    }
                    if("".equals(strNo)){
                        errMessage += "<號>尚未選擇\n";
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setMessage(errMessage);
                    alertDialog.setPositiveButton("確定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.create().show();

                }else {

                    // Parts are joined with no separators, and each optional part gets its suffix
                    // character; for example lane 5 and number 12 give city+area+street+"5巷12號".
                    String addr = strCity+strArea+strStreet;

                    if (!"".equals(strLane)){

                        addr += strLane+"巷";
                    }

                    if (!"".equals(strAlley)){

                        addr += strAlley+"弄";
                    }


                    if (!"".equals(strNo)){

                        addr += strNo+"號";
                    }

                    if (!"".equals(strRoom)){

                        // The room part is added after a leading character rather than followed by
                        // a suffix, e.g. number 12 and room 3 end in "12號之3".
                        addr += "之"+strRoom;
                    }

                    // A new address string is looked up first, and the SUBMIT_ADDR handler in
                    // runThread finishes the screen on a match; pressing again with the same
                    // string only reaches the cached branch below.
                    if(!tempAddr.equals(addr)){
                        //重新搜尋一次，比對是否查無地址

                        tempAddr = addr;
                        runThread(SUBMIT_ADDR,addr);
                    }else {

                        // A lookup that returned no match leaves tempAddr set, so repeating the
                        // same address shows this message without sending another request.
                        if (null == addrList || addrList.isEmpty()){
                            ToastUtil.showShortToast(activity,"查無地址");
                        }else {

                            Intent intent = new Intent();
                            // The first match's address, latitude and longitude go back as string
                            // extras under addr, lat and lng.
                            intent.putExtra("addr",addrList.get(0).getAddress());
                            intent.putExtra("lat",addrList.get(0).getLat());
                            intent.putExtra("lng",addrList.get(0).getLng());
                            setResult(RESULT_OK,intent);
                            activity.finish();
                        }
                    }
                }

            }
        });

        // Same checks and address building as the confirm button, but a match opens
        // WaterMapActivity instead of returning a result.
        searchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                String strCity = city.getText().toString().trim();
                String strArea = area.getText().toString().trim();
                String strStreet = street.getText().toString().trim();
                String strLane = lane.getText().toString().trim();
                String strAlley = alley.getText().toString().trim();
                String strNo = no.getText().toString().trim();
                String strRoom = room.getText().toString().trim();

                if("".equals(strCity) || "".equals(strArea) || "".equals(strStreet) || "".equals(strNo) ){

                    String errMessage = "";

                    if("".equals(strCity)){
                        errMessage += "<城市>尚未選擇\n";
                    }
                    if("".equals(strArea)){
                        errMessage += "<行政區>尚未選擇\n";
                    }
                    if("".equals(strStreet)){
                        errMessage += "<道路>尚未選擇\n";
                    }
                    if("".equals(strNo)){
                        errMessage += "<號>尚未選擇\n";
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setMessage(errMessage);
                    alertDialog.setPositiveButton("確定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.create().show();

                }else {

                    String addr = strCity+strArea+strStreet;

                    if (!"".equals(strLane)){

                        addr += strLane+"巷";
                    }

                    if (!"".equals(strAlley)){

                        addr += strAlley+"弄";
                    }


                    if (!"".equals(strNo)){

                        addr += strNo+"號";
                    }

                    if (!"".equals(strRoom)){

                        addr += "之"+strRoom;
                    }

                    // tempAddr and addrList are shared with the confirm button, so an address
                    // already looked up there is reused here without a new request, and the other
                    // way round.
                    if(!tempAddr.equals(addr)){
                        //重新搜尋一次，比對是否查無地址

                        tempAddr = addr;
                        runThread(ADDR_TO_LATLNG,addr);
                    }else {

                        if (null == addrList || addrList.isEmpty()){
                            ToastUtil.showShortToast(activity,"查無地址");
                        }else {

                            Bundle bundle = new Bundle();
                            // The map screen gets a fixed title plus the first match's address as
                            // its snippet and its coordinates as strings.
                            bundle.putString("title","我的位置");
                            bundle.putString("snippet",addrList.get(0).getAddress());
                            bundle.putString("lat",addrList.get(0).getLat());
                            bundle.putString("lng",addrList.get(0).getLng());
                            IntentUtil.intentBundleStartToActivity(activity, WaterMapActivity.class, bundle);
                        }
                    }
                }

            }
        });
    }

    /**
     * Looks up urlParm by formatting it into the address-to-coordinates URL and sending a GET with
     * an empty parameter map; msgWhatId then picks what is done with the first match. The loading
     * view shown here is closed by whichever callback fires.
     */
    private void runThread(int msgWhatId,String urlParm){

        LoadingUtil.showLoading(activity);
        final int msgWhatIdFinal = msgWhatId;

        HashMap<String, String> params = new HashMap<>();
        String urlApi;

        urlApi = String.format(HomeServiceApiList.addrToLatLngUrl,urlParm);


        ApiRequest.connectionApi(activity, urlApi, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int resultStatus, String resultValue) {

                //回傳資料
                addrList = new ArrayList<>();
                Type type = new TypeToken<List<WaterAddrInfo>>() {}.getType();
                // addrList is replaced before switching to the UI thread, so the click handlers'
                // cached branch later reads this response.
                addrList = JsonParserUtil.getListofGson(resultValue,type);
                // Dialogs, toasts, starting activities and finishing must happen on the main
                // thread, hence the switch through runOnUiThread.
                runOnUiThread(()->{

                    //回到UI線程
                    LoadingUtil.closeLoading();

                    // Any other code would only close the loading view; only the two
                    // address-lookup codes act on the result.
                    switch (msgWhatIdFinal){
                        case ADDR_TO_LATLNG:
                        {
                            if(null == addrList || addrList.isEmpty()){
                                ToastUtil.showShortToast(activity,"查無地址");
                            }else{

                                Bundle bundle = new Bundle();
                                bundle.putString("title","我的位置");
                                bundle.putString("snippet",addrList.get(0).getAddress());
                                bundle.putString("lat",addrList.get(0).getLat());
                                bundle.putString("lng",addrList.get(0).getLng());
                                IntentUtil.intentBundleStartToActivity(activity, WaterMapActivity.class, bundle);
                            }

                        }
                            break;
                        case SUBMIT_ADDR:
                        {
                            // On no match the screen stays open and tempAddr still holds this
                            // address, so the user must change a field before another request is
                            // sent.
                            if (null == addrList || addrList.isEmpty()) {
                                ToastUtil.showShortToast(activity,"查無地址");
                            } else {

                                Intent intent = new Intent();
                                intent.putExtra("addr",addrList.get(0).getAddress());
                                intent.putExtra("lat",addrList.get(0).getLat());
                                intent.putExtra("lng",addrList.get(0).getLng());
                                setResult(RESULT_OK,intent);
                                // Finishing here ends the screen right after the first successful
                                // lookup, with no second press needed.
                                activity.finish();
                            }
                        }
                            break;
                    }


                });
            }

            // Failures close the loading view and clear tempAddr, so the next press sends a new
            // request.
            @Override
            public void onConnectionError(int resultStatus, String errorValue) {

                //連線失敗
                CustomLogUtil.d(WaterSetAreaStreetActivity.class,"error status = "+resultStatus);
                CustomLogUtil.d(WaterSetAreaStreetActivity.class,"error requestResult = "+errorValue);
                runOnUiThread(()->{
                    LoadingUtil.closeLoading();
                    tempAddr = "";
                    ToastUtil.showShortToast(activity,getResources().getString(R.string.notNetworkStatus));
                });

            }
        }, ApiRequest.HttpConnectType.HTTP_GET,null);

    }


    /**
     * Loads either the area list for cityId or the street list for cityId and areaId with a GET;
     * each branch closes the loading view in its callbacks.
     */
    private void runThread(EnumAddress eMsgWhatId){

        LoadingUtil.showLoading(activity);

        HashMap<String, String> params = new HashMap<>();
        String urlApi;
        switch (eMsgWhatId){

            case area:

                // The city id is formatted into the area-list URL; the request body map stays
                // empty.
                urlApi = String.format(HomeServiceApiList.rbsAreaDataListUrl,cityId);
                ApiRequest.connectionApi(activity, urlApi, params, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int resultStatus, String resultValue) {

                        //回傳資料
                        areaList = new ArrayList<>();
                        Type type = new TypeToken<List<RbsAreaData>>() {}.getType();
                        // A parse that yields null or an empty list leaves areaList in that state,
                        // which the pickers then treat as not loaded.
                        areaList = JsonParserUtil.getListofGson(resultValue,type);
                        runOnUiThread(()->{

                            //回到UI線程
                            LoadingUtil.closeLoading();

                            // An empty or null list leaves the area text and areaId as they were.
                            if(null != areaList && !areaList.isEmpty()){

                                // Whenever the area list arrives, its first entry becomes the
                                // shown area and the current areaId.
                                area.setText(areaList.get(0).getArea_name());
                                areaId = areaList.get(0).getArea_id();

                                // Only the first successful area load chains into a street load,
                                // which then uses the areaId just set.
                                if(isFirst){

                                    isFirst = false;

                                    areaId = areaList.get(0).getArea_id();
                                    area.setText(areaList.get(0).getArea_name());
                                    runThread(EnumAddress.street);
                                }
                            }

                        });
                    }

                    @Override
                    public void onConnectionError(int resultStatus, String errorValue) {

                        //連線失敗
                        CustomLogUtil.d(WaterSetAreaStreetActivity.class,"error status = "+resultStatus);
                        CustomLogUtil.d(WaterSetAreaStreetActivity.class,"error requestResult = "+errorValue);
                        // The area list is requested only from onCreate, so after this failure the
                        // area picker stays empty for the rest of this screen.
                        runOnUiThread(()->{
                            LoadingUtil.closeLoading();
                            ToastUtil.showShortToast(activity,getResources().getString(R.string.notNetworkStatus));
                        });

                    }
                },ApiRequest.HttpConnectType.HTTP_GET, null);


                break;
            case street:

                // Streets are only requested once an area id is known.
                if(!"".equals(areaId)) {

                    // Both the fixed city id and the current area id are formatted into the
                    // street-list URL.
                    urlApi = String.format(HomeServiceApiList.rbsStreetDataListUrl, cityId, areaId);
                    ApiRequest.connectionApi(activity, urlApi, params, new ApiRequest.Callback() {
                        @Override
                        public void onRequestResult(int resultStatus, String resultValue) {

                            //回傳資料
                            streetList = new ArrayList<>();
                            Type type = new TypeToken<List<RbsStreetData>>() {
                            }.getType();
                            // Unlike the area load, no street is filled in here; the user must
                            // pick one from this list.
                            streetList = JsonParserUtil.getListofGson(resultValue, type);
                            runOnUiThread(() -> {

                                //回到UI線程
                                LoadingUtil.closeLoading();
                            });
                        }

                        @Override
                        public void onConnectionError(int resultStatus, String errorValue) {

                            //連線失敗
                            CustomLogUtil.d(WaterSetAreaStreetActivity.class, "error status = " + resultStatus);
                            CustomLogUtil.d(WaterSetAreaStreetActivity.class, "error requestResult = " + errorValue);
                            runOnUiThread(() -> {
                                LoadingUtil.closeLoading();
                                // Cleared so the picker cannot offer streets from an earlier area
                                // after a failed reload.
                                streetList = new ArrayList<>();
                                ToastUtil.showShortToast(activity, getResources().getString(R.string.notNetworkStatus));
                            });

                        }
                    }, ApiRequest.HttpConnectType.HTTP_GET, null);
                }
                break;
        }
    }
}

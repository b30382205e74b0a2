/*
 * Manages the user's saved water-notification addresses and their push subscription, and lists
 * current outage topics. Addresses are read from the waterNotificationJson preference into a list
 * view. Adding an address (the WaterSetAreaStreetActivity result) or deleting one rewrites that
 * preference and subscribes again. Subscribing is a two-step chain. runLoadingDataForWater posts
 * the coordinates to the water register or unregister endpoint, and its callback calls
 * regCancelChannel, which registers or cancels the fixed channel and stores the combined outcome
 * in msgWaterSys. waterResponseDataList carries the first step's parsed response into the second
 * step.
 */
package com.alvavo.cloud.HomeService.water.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.HomeServiceApiList;
import com.alvavo.cloud.HomeService.WFS.Adapter.WaterAdapter;
import com.alvavo.cloud.HomeService.water.WaterBaseActivity;
import com.alvavo.cloud.HomeService.water.adapter.WaterInfoMainAdapter;
import com.alvavo.cloud.HomeService.water.vo.GovWaterCategoryTopics;
import com.alvavo.cloud.HomeService.water.vo.LatLng;
import com.alvavo.cloud.HomeService.water.vo.WaterInfo;
import com.alvavo.cloud.HomeService.water.vo.WaterResponse;
import com.alvavo.cloud.Pcd.PcdActivityFacade;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.ExpandableHeightListView;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.ToastUtil;
import com.alvavo.cloud.vo.RegisterDeviceTokenData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaterMessageMainActivity extends WaterBaseActivity implements PcdActivityFacade {
    private ExpandableHeightListView listView;
    private WaterAdapter adapter;

    private RegisterDeviceTokenData registerDeviceTokenData;
    private TextView delMode;
    /**
     * Request code for the add-address screen; AddActData starts it with this value and
     * onActivityResult only handles results carrying it.
     */
    private final int ADD_MODE =22;
    private View footView = null;

    /**
     * Saved addresses; setDefaultAdapter makes this non-null and nothing reassigns it later, so
     * add and delete mutate this same list. It is the source for both the visible rows and the
     * coordinates sent on registration.
     */
    private List<WaterInfo> waterInfoDataList;

    /**
     * Parsed response of the latest water register or unregister call, read by regCancelChannel;
     * it may be null when the response does not parse.
     */
    private List<WaterResponse> waterResponseDataList;


    /**
     * Fixed channel identifier sent as ch_sn whenever the channel is registered or cancelled.
     */
    public static String getWaterChannelID() {
        return "204";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_message_main);
        initToolBar();
        // Must run after setContentView so the lookups find views, and before setDefaultAdapter,
        // which needs listView to be set.
        setContentViewById();
        setDefaultAdapter();
        setOnClick();
        loadTopics();
    }

    public void setContentViewById() {
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added as the list's only footer, so it always shows as the
        // last row after every saved address.
        footView = li.inflate(R.layout.water_add_listview_cate, null, false);
        listView = (ExpandableHeightListView) findViewById(R.id.listView);
        delMode = (TextView) findViewById(R.id.delMode);
        // Added here, before setDefaultAdapter attaches the adapter, so the footer row is present
        // from the first layout.
        listView.addFooterView(footView);
    }

	private void initToolBar(){
		String title = getResources().getString(R.string.water_notification);
        // The toolbar's image button opens the explanation screen.
        View.OnClickListener infoClickListener = v -> IntentUtil.intentStartToActivity(activity, WaterMessageInfoActivity.class);
		InitToolBarUtil.initToolBarWithOneImgBtn(activity, title, R.drawable.icon_setting_info,infoClickListener);
	}

	private void setDefaultAdapter() {
        String waterLoginAddrJson = prefs.getString("waterNotificationJson","");
        TypeToken<List<WaterInfo>> listType = new TypeToken<List<WaterInfo>>(){};
        // When parsing yields null (for example nothing stored yet), the check below substitutes
        // an empty list so later add and delete calls have a list to mutate.
        waterInfoDataList = JsonParserUtil.<WaterInfo>getListofGson(waterLoginAddrJson, listType.getType());
        if(waterInfoDataList == null) {
            waterInfoDataList = new ArrayList<>();
        }
        adapter = new WaterAdapter(this, waterInfoDataList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Lists the current outages under the addresses; a row opens the outage's detail.
     */
    private void loadTopics() {
        ExpandableHeightListView topicListView = (ExpandableHeightListView) findViewById(R.id.topicListView);
        // GET with no parameters. If the topic array fails to parse, the callback returns early
        // and topicListView never gets an adapter.
        ApiRequest.connectionApi(activity, HomeServiceApiList.waterCateTopicUrl, new HashMap<>(), new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String requestResult) {
                Type listType = new TypeToken<List<GovWaterCategoryTopics>>(){}.getType();
                List<GovWaterCategoryTopics> topics =
                        JsonParserUtil.<GovWaterCategoryTopics>getListofGson(requestResult, listType);
                if (topics == null) {
                    return;
                }
                // Views are set inside runOnUiThread, so this works even if the callback arrives
                // off the main thread.
                runOnUiThread(() -> {
                    topicListView.setAdapter(new WaterInfoMainAdapter(activity, topics, getString(R.string.water_outage_topics)));
                    // loc indexes topics directly; the detail screen receives that topic's
                    // description and topicId.
                    topicListView.setOnItemClickListener((parent, view, loc, id) -> {
                        Bundle data = new Bundle();
                        data.putString("description", topics.get(loc).getDescription());
                        data.putString("topicId", topics.get(loc).getTopicId());
                        IntentUtil.intentBundleStartToActivity(activity, WaterDetailInfoActivity.class, data);
                    });
                });
            }

            @Override
            public void onConnectionError(int statusCode, String requestResult) {
                CustomLogUtil.d(WaterMessageMainActivity.class, "error status = " + statusCode);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * true subscribes every saved address and false cancels the subscription. Each callback closes
     * the loading indicator on the UI thread before any follow-up step.
     */
    private void runLoadingDataForWater(boolean register){
        LoadingUtil.showLoading(activity);

        if (register) {
            List<LatLng> latLngList = new ArrayList<>();
            // For example, two saved addresses produce content holding a JSON array of two LatLng
            // objects, in list order.
            for(WaterInfo waterInfo: waterInfoDataList) {
                LatLng latLng = new LatLng();
                latLng.setLat(waterInfo.getLat());
                latLng.setLng(waterInfo.getLng());
                latLngList.add(latLng);
            }

            String latLngJsonString = new Gson().toJson(latLngList);

            HashMap<String, String> params = new HashMap<>();
            params.put("platform", "1");
            // The auth code is Base64-encoded here, whereas regCancelChannel sends it unencoded as
            // auth_code.
            params.put("tokenId", CommonUtil.defaultBase64Encode(ProfileStorageUtil.getInstance().getAuthCode()));
            params.put("content", latLngJsonString);

            ApiRequest.connectionApi(activity, HomeServiceApiList.waterMsgRegister, params, new ApiRequest.Callback() {
                @Override
                public void onRequestResult(int statusCode, String requestResult) {
                    Type listType = new TypeToken<List<WaterResponse>>(){}.getType();
                    waterResponseDataList =
                            JsonParserUtil.<WaterResponse>getListofGson(requestResult, listType);

                    runOnUiThread(() -> {
                        LoadingUtil.closeLoading();
                        // The channel step runs whenever a response arrives, even one reporting
                        // failure; regCancelChannel decides success from both responses.
                        regCancelChannel(true);
                    });

                }

                @Override
                public void onConnectionError(int statusCode, String requestResult) {
                    CustomLogUtil.d(WaterMessageMainActivity.class, "error status = " + statusCode);
                    CustomLogUtil.d(WaterMessageMainActivity.class, "error requestResult = " + requestResult);
                    // On connection failure the chain stops here: no channel call, no toast, and
                    // msgWaterSys keeps its previous value.
                    runOnUiThread(LoadingUtil::closeLoading);
                }
            }, ApiRequest.HttpConnectType.HTTP_POST, null);
        }else{

            HashMap<String, String> params = new HashMap<>();
            params.put("platform", "1");
            // Unlike registering, no content parameter with coordinates is sent.
            params.put("tokenId", CommonUtil.defaultBase64Encode(ProfileStorageUtil.getInstance().getAuthCode()));

            ApiRequest.connectionApi(activity, HomeServiceApiList.waterMsgUnregister, params, new ApiRequest.Callback() {
                @Override
                public void onRequestResult(int statusCode, String requestResult) {
                    Type listType = new TypeToken<List<WaterResponse>>(){}.getType();
                    waterResponseDataList =
                            JsonParserUtil.<WaterResponse>getListofGson(requestResult, listType);

                    runOnUiThread(() -> {
                        LoadingUtil.closeLoading();
                        regCancelChannel(false);
                    });

                }

                @Override
                public void onConnectionError(int statusCode, String requestResult) {
                    CustomLogUtil.d(WaterMessageMainActivity.class, "error status = " + statusCode);
                    CustomLogUtil.d(WaterMessageMainActivity.class, "error requestResult = " + requestResult);
                    runOnUiThread(LoadingUtil::closeLoading);
                }
            }, ApiRequest.HttpConnectType.HTTP_POST, null);
        }
    }

    /**
     * chStatus picks the ask value and also which preference value and success toast follow.
     */
    private void regCancelChannel(final boolean chStatus) {
        HashMap<String, String> params = new HashMap<>();
        if(chStatus)
            params.put("ask", "registerChannel");
        else
            params.put("ask", "unRegisterChannel");
        params.put("auth_code", ProfileStorageUtil.getInstance().getAuthCode());
        // The channel call gets the raw auth code, not the Base64 form used in
        // runLoadingDataForWater.
        params.put("ch_sn", getWaterChannelID());

        ApiRequest.connectionApi(activity, HomeServiceApiList.regIISIAppKeyUrl, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String requestResult) {
                registerDeviceTokenData = new RegisterDeviceTokenData();
                // This may be null when parsing fails; the UI-thread check below counts that as a
                // failure.
                registerDeviceTokenData = JsonParserUtil.getDataofGson(requestResult, RegisterDeviceTokenData.class);

                runOnUiThread(() -> {
                    if(chStatus){
                        // Success needs both steps: the first water response's isSuccess must
                        // equal the string "true", and the channel response's isIsSuccess must be
                        // true. For example, if the water step succeeds but the channel step does
                        // not, the failure toast shows and msgWaterSys is left unchanged.
                        if (waterResponseDataList!=null && !waterResponseDataList.isEmpty()
                                && registerDeviceTokenData != null) {
                            if ("true".equals(waterResponseDataList.get(0).getIsSuccess()) &&
                                    registerDeviceTokenData.isIsSuccess()) {

                                ToastUtil.showShortToast(activity, "加入成功");
                                prefs.edit().putBoolean("msgWaterSys", true).apply();
                            }else{
                                Toast.makeText(activity, "更新失敗，請稍候再試！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "更新失敗，請稍候再試！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        // Same two-part test as registration; only when both parts pass is
                        // msgWaterSys set to false.
                        if (waterResponseDataList!=null && !waterResponseDataList.isEmpty()
                                && registerDeviceTokenData != null) {
                            if ("true".equals(waterResponseDataList.get(0).getIsSuccess()) &&
                                    registerDeviceTokenData.isIsSuccess()) {
                                ToastUtil.showShortToast(activity, "取消成功");
                                prefs.edit().putBoolean("msgWaterSys", false).apply();
                            }else{
                                Toast.makeText(activity, "更新失敗，請稍候再試！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "更新失敗，請稍候再試！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onConnectionError(int statusCode, String requestResult) {
                // A channel connection failure is only logged: the user sees no message and
                // msgWaterSys keeps its value.
                CustomLogUtil.d(WaterMessageMainActivity.class, "error status = " + statusCode);
                CustomLogUtil.d(WaterMessageMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_POST, null);
    }

    public void setOnClick() {
        delMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode toggles only while at least one address is saved; with an empty list
                // the tap does nothing.
                if (waterInfoDataList != null && !waterInfoDataList.isEmpty()) {
                    if (adapter.isEditFlag()) {
                        adapter.setEditMode(false);
                    } else {
                        adapter.setEditMode(true);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int loc, long id) {
                // The footer row has no address and opens the add screen
                if (((TextView) view.findViewById(R.id.addr)).getText().toString().trim().equals("")) {
                    AddActData();
                } else {
                    // loc is used as an index into waterInfoDataList. This holds because the list
                    // has a footer but no header, so a row's position equals its index.
                    Bundle data = new Bundle();
                    data.putString("title", "我的位置");
                    data.putString("snippet", waterInfoDataList.get(loc).getAddr());
                    data.putString("lat", waterInfoDataList.get(loc).getLat());
                    data.putString("lng", waterInfoDataList.get(loc).getLng());
                    IntentUtil.intentBundleStartToActivity(activity, WaterMapActivity.class, data);
                }
            }
        });
    }

    private void AddActData() {
        // Leaves delete mode before opening the add screen; the chosen address comes back through
        // onActivityResult under ADD_MODE.
        adapter.setEditMode(false);
        IntentUtil.intentStartToActivityResult(activity, WaterSetAreaStreetActivity.class, ADD_MODE);
    }

    @Override
    public Activity getActivity() {
        // Satisfies PcdActivityFacade by returning the activity field inherited from the base
        // class.
        return activity;
    }

    @Override
    public void delItem(int loc) {
        // loc must be a valid index. Removing and then notifying keeps the rows in step with the
        // list.
        waterInfoDataList.remove(loc);
        adapter.notifyDataSetChanged();

        // Subscribes again with the remaining coordinates, or cancels when none remain. For
        // example, deleting the only address sends the unregister request.
        if(waterInfoDataList != null && !waterInfoDataList.isEmpty())
            runLoadingDataForWater(true);
        else
            runLoadingDataForWater(false);

        // The list is saved right after the request starts and regardless of its outcome, so the
        // stored list matches the screen even if the network call fails. An emptied list is stored
        // as an empty JSON array.
        String waterLoginAddrJson = new Gson().toJson(waterInfoDataList);
        prefs.edit().putString("waterNotificationJson", waterLoginAddrJson).apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CustomLogUtil.i("WaterMessageMainActivity requestCode", String.valueOf(requestCode));
        // Cancelled or unrelated results are ignored. The extras are read only on RESULT_OK, where
        // the add screen supplies addr, lat and lng.
        if (requestCode == ADD_MODE && resultCode == Activity.RESULT_OK) {
            String addr = data.getStringExtra("addr");

            String lat = data.getStringExtra("lat");
            String lng = data.getStringExtra("lng");


            WaterInfo waterInfo = new WaterInfo();
            waterInfo.setAddr(addr);
            waterInfo.setLat(lat);
            waterInfo.setLng(lng);
            // The new address goes to the end of the list, just above the footer row.
            waterInfoDataList.add(waterInfo);

            adapter.notifyDataSetChanged();

            String waterLoginAddrJson = new Gson().toJson(waterInfoDataList);
            // Saved before registering, so the new address is kept even if registration fails.
            prefs.edit().putString("waterNotificationJson", waterLoginAddrJson).apply();

            // Registration resends every saved address including the new one, not just the
            // addition.
            runLoadingDataForWater(true);
        }
    }
}

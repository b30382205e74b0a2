/*
 * Lists points of interest in a building, searchable by text, and opens indoor navigation to the
 * one tapped. The rows live in a local database table that is filled from the GET_TBD_DATA API. A
 * shared-preference flag records that the table was saved; until it is set, each launch clears the
 * table and downloads again. The load steps run as tbdHandler messages: 1 stores the parsed rows
 * and sets the flag, 0 checks the row count, 2 copies all rows into the list, and 404 reports
 * failure. tbdPoiList is the same list object held by TBDListAdapter, so filling it and notifying
 * updates the screen.
 */
package com.alvavo.cloud.tbd;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltavex.omninavi.OGMapsActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.entity.TbdPoiList;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.GpsUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class TBDActivity extends AppCompatThemedActivity
        implements TBDListAdapter.tbdListClickListener {

    /**
     * Private preference file named TBD_LIST_DATA; in this code it holds only the TBD_CONFIRM_SAVE
     * flag.
     */
    private SharedPreferences prefs;
    private RecyclerView tbdContentRecycler;
    private EditText tbdInputEdit;
    private TBDListAdapter tbdListAdapter;
    /**
     * Shared with TBDListAdapter by reference; it must be changed in place, never reassigned, or
     * the adapter keeps showing the old list.
     */
    private ArrayList<TbdPoiList> tbdPoiList = new ArrayList<>();
    private static final String TBD_LIST_DATA = "TBD_LIST_DATA";
    private static final String TBD_CONFIRM_SAVE = "TBD_CONFIRM_SAVE";
    private ProgressDialog dialog;
    private ArrayList<TBDContentVo.DataBean> dataList;
    private tbdHandler tbdHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbd);

        prefs = getSharedPreferences(TBD_LIST_DATA, Context.MODE_PRIVATE);
        // findView must run before the adapter and text watcher are set up, and setLoadData comes
        // last because its handler messages fill the list through tbdListAdapter.
        setToolBar();
        findView();
        setTbdListAdapter();
        setEditTextChange();
        setLoadData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an analytics event each time the screen comes to the foreground, not only on
        // creation.
        FirebaseAnalyticsService.setLogEvent(this, "市政大樓導航", null);
    }

    private void setToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(
                this,
                getResources().getString(R.string.tbd_title));
    }


    private void findView() {
        tbdContentRecycler = findViewById(R.id.tbd_content_recycler);
        tbdInputEdit = findViewById(R.id.tbd_input_edit);
    }

    private void setTbdListAdapter() {

        LinearLayoutManager mManager = new LinearLayoutManager(TBDActivity.this);
        tbdContentRecycler.setLayoutManager(mManager);
        tbdListAdapter = new TBDListAdapter(TBDActivity.this, tbdPoiList, this);
        tbdContentRecycler.setAdapter(tbdListAdapter);
    }

    private void setEditTextChange() {

        tbdInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Reads the field's full text rather than the changed part, so each keystroke runs
                // a fresh database search.
                String tempString = tbdInputEdit.getText().toString();

                    List<TbdPoiList> tbdPoiLists = ITaipeiDatabase
                            .getInstance(TBDActivity.this)
                            .tbdPoiListDao()
                            .getSearchData(tempString);

                    // Matches replace the list only when there are some; a search with no match
                    // leaves the previous rows on screen.
                    if(tbdPoiLists.size() >0){
                        tbdPoiList.clear();
                        tbdPoiList.addAll(tbdPoiLists);
                        tbdListAdapter.notifyDataSetChanged();
                    }

                // Clearing the field reloads every row, whatever the search above returned.
                if (tempString.length() == 0) {

                    tbdPoiList.clear();
                    List<TbdPoiList> allPoiLists = ITaipeiDatabase
                            .getInstance(TBDActivity.this)
                            .tbdPoiListDao().getAllData();
                    tbdPoiList.addAll(allPoiLists);
                    tbdListAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 載入要顯示的資料
     */
    private void setLoadData() {

        // The flag is written only after handler message 1 has inserted all rows, so a launch that
        // ends before that finds it false and starts over.
        boolean isConfirm = prefs.getBoolean(TBD_CONFIRM_SAVE, false);
        tbdHandler = new tbdHandler(this);
        // Without the flag the table may hold rows from an unfinished load, so it is emptied
        // before downloading again.
        if (isConfirm == false) {
            ITaipeiDatabase
                    .getInstance(this)
                    .tbdPoiListDao().deleteAll();
            getTbdData();
        } else {
            // With the flag set, message 0 still checks the row count and downloads if the table
            // turns out to be empty.
            tbdHandler.sendEmptyMessage(0);
        }

    }

    /**
     * 從 api 取得資料
     */
    private void getTbdData() {
        // The progress dialog is dismissed by handler message 2 or 404.
        dialog = ProgressDialog.show(this, "", getResources().getString(R.string.data_loading));
        HashMap<String, String> params = new HashMap<>();
        // Sends a GET with no parameters. Both callbacks report only through tbdHandler messages,
        // so the views are touched on the thread that created the handler.
        ApiRequest.connectionApi(this, ApiList.GET_TBD_DATA, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TBDActivity.class, "status = " + status);
                    CustomLogUtil.d(TBDActivity.class, "requestResult = " + requestResult);
                    JSONObject mainObject = new JSONObject(requestResult);
                    // Boolean.parseBoolean is true only for "true", ignoring case. A false result
                    // sends message 404.
                    boolean result = Boolean.parseBoolean(mainObject.getString("result"));
                    if (result == true) {
                        String resultData = mainObject.getString("data");
                        Gson gson = new Gson();
                        // Parses the data array into DataBean objects; a parse error or missing
                        // key goes to the catch and becomes message 404.
                        dataList = gson.fromJson(resultData, new TypeToken<List<TBDContentVo.DataBean>>() {
                        }.getType());

                        // An empty data array makes get(0) throw here, which the catch also turns
                        // into message 404.
                        Log.d("test", String.valueOf(dataList.get(0).getDesc()));
                        tbdHandler.sendEmptyMessage(1);
                    } else {
                        tbdHandler.sendEmptyMessage(404);
                    }
                } catch (Exception e) {
                    CustomLogUtil.e(TBDActivity.class, "取得資料錯誤", e);
                    tbdHandler.sendEmptyMessage(404);
                }
            }

            @Override
            public void onConnectionError(int status, String errorMessage) {
                CustomLogUtil.d(TBDActivity.class, "error status = " + status);
                CustomLogUtil.d(TBDActivity.class, "error requestResult = " + errorMessage);
                tbdHandler.sendEmptyMessage(404);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    private AlertDialog alertDialog;

    /**
     * The first call builds the dialog through GpsUtil with a listener that finishes the activity;
     * later calls only show the stored dialog again.
     */
    private void gpsDialog() {
        if (alertDialog == null) {
            alertDialog = GpsUtil.checkGpsDialog(this, (dialog, which) -> finish());
        } else {
            alertDialog.show();
        }
    }

    @Override
    public void onItemClick(int position) {

        // Navigation needs both coarse and fine location. Without them, a rationale is shown,
        // permissions are requested with code 203, and the tap does nothing more.
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};

        // With permission granted and GPS on, the tapped row's poi id, name, floor name and plan
        // id go to OGMapsActivity.navigationTo; with GPS off, the GPS dialog is shown instead.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            if (GpsUtil.checkGPSEnabled(this)) {
              //體圖平台  tbd導航直接進入指定位置

                OGMapsActivity.navigationTo(TBDActivity.this,
                        String.valueOf(tbdPoiList.get(position).getPoi_id()),
                        tbdPoiList.get(position).getPoi_name(),
                        "1",
                        tbdPoiList.get(position).floor_name,
                        tbdPoiList.get(position).getPlan_id());
            } else {
                gpsDialog();
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 203, perms)
                            .setRationale(getString(R.string.permission_location_rationale))
                            .setPositiveButtonText(getString(R.string.permission_location_open))
                            .build());
        }

    }


    /**
     * Runs the load steps on the thread that created it, which is the UI thread from onCreate. It
     * ignores messages once the weakly held activity is gone.
     */
    private class tbdHandler extends Handler {

        private WeakReference<Activity> tbdActivity;

        tbdHandler(Activity activity) {
            tbdActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = tbdActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        // Message 0 comes only from setLoadData with the flag set; an empty table
                        // falls back to the API fetch, and otherwise the rows are shown via
                        // message 2.
                        int count = ITaipeiDatabase
                                .getInstance(TBDActivity.this)
                                .tbdPoiListDao()
                                .getCount();

                        if (count == 0) {
                            getTbdData();
                        } else {//has data
                            tbdHandler.sendEmptyMessage(2);
                        }

                        break;
                    case 1:
                        // Row ids run from 1 across all floors in API order, e.g. 3 POIs on floor
                        // A and 2 on floor B give ids 1 to 5.
                        int tbdId = 1;
                        //request success
                        for (TBDContentVo.DataBean dataBean : dataList) {
                            // Each floor's number, name, plan id and is_map value are copied onto
                            // every POI row of that floor, so the table is flat, with one row per
                            // POI.
                            int floor_number = dataBean.getNumber();
                            String floor_name = dataBean.getName();
                            String plan_id = dataBean.getPlan_id();
                            String is_map = dataBean.getIs_map();
                            for (TBDContentVo.DataBean.PoisBean poisBean : dataBean.getPois()) {
                                int poi_bean_id = poisBean.getId();
                                String puid = poisBean.getPuid();
                                String poi_name = poisBean.getName();
                                // Only the first icon entry of each POI is stored, as its getS100
                                // value.
                                String icon = poisBean.getIcon().get(0).getS100();
                                //存資料庫
                                ITaipeiDatabase
                                        .getInstance(TBDActivity.this)
                                        .tbdPoiListDao()
                                        .insert(new TbdPoiList(tbdId,floor_number,floor_name,plan_id,poi_bean_id,puid,poi_name,icon,is_map));

                                tbdId++;
                            }
                        }
                        // Set only after every insert above has returned, which marks the table as
                        // complete for later launches.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(TBD_CONFIRM_SAVE, true);
                        editor.apply();
                        tbdHandler.sendEmptyMessage(2);
                        break;
                    case 2:

                            // Rows are appended, not replacing what tbdPoiList already holds.
                            List<TbdPoiList> tbdPoiLists = ITaipeiDatabase
                                    .getInstance(TBDActivity.this)
                                    .tbdPoiListDao()
                                    .getAllData();

                                tbdPoiList.addAll(tbdPoiLists);
                                tbdListAdapter.notifyDataSetChanged();

                        // dialog is null when the table already had rows and no fetch ran, hence
                        // the check.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        break;
                    case 404:
                        // 404 is sent only from getTbdData, after it has shown the dialog, so
                        // dialog is set here.
                        dialog.dismiss();
                        ToastUtil.showShortToast(TBDActivity.this, "連線逾時，請稍後在試");
                        break;
                }
            }
        }
    }


}

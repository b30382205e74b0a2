/*
 * Loads the current member's "未到" records and shows them in a list. onCreate binds the views and
 * starts the ARRIVE request. The request sends the member id inside the URL as a GET, and its
 * callback parses the JSON body into dataList. On the UI thread, showData then builds an adapter
 * over that list. When the list is missing or empty, showData substitutes one placeholder row, so
 * the list view never shows up blank.
 */
package com.alvavo.cloud.Pcd.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.adapter.PCDAccountDelayListAdapter;
import com.alvavo.cloud.Pcd.vo.PcdArriveList;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 未到紀錄
 */
public class PCDAccountDelayActivity extends PCDBaseActivity {

    private TextView parentTitle;
    private ListView parentListView;

    private PCDAccountDelayListAdapter adapter;

    private enum ApiItem {
        ARRIVE
    }

    private ApiItem item[] = ApiItem.values();
    /**
     * Stays null until runThread resets it to an empty list. The response then replaces it with
     * the parse result, which may itself be null; showData accepts either case.
     */
    private List<PcdArriveList> dataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_account_delay);

        parentListView = (ListView) findViewById(R.id.parentListView);
        parentTitle = (TextView) findViewById(R.id.parentTitle);
        parentTitle.setText("未到紀錄管理");

        runThread(ApiItem.ARRIVE);
    }

    /**
     * Shows the loading overlay and sends the request. Both callbacks close the overlay, and
     * they do so on the UI thread.
     */
    private void runThread(final ApiItem item) {
        LoadingUtil.showLoading(activity);

        switch (item) {
            case ARRIVE:
                // The id comes from shared preferences under pcdMemberID. If no member is stored,
                // the empty default is formatted into the URL as an empty segment.
                String memberId = prefs.getString(pcdMemberID, "");

                // The list is reset before the request, so an error response leaves an empty list
                // rather than stale rows from an earlier load.
                dataList = new ArrayList<>();

                // The body map stays empty because the member id already travels in the URL.
                HashMap<String, String> hashMapArrive = new HashMap<>();

                ApiRequest.connectionApi(this, String.format(PcdApiList.pcdArriveListUrl, memberId), hashMapArrive, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        Type type = new TypeToken<List<PcdArriveList>>() {
                        }.getType();
                        dataList = JsonParserUtil.getListofGson(requestResult, type);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            showData();
                        });
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            // On error dataList is still the empty list set before the request, so
                            // showData shows the single "查無任何未到紀錄" placeholder row instead of an
                            // empty screen.
                            showData();
                        });
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);
                break;
            default:
                break;
        }
    }

    private void showData() {
        // Null and empty lists are treated the same. For example, a response body of "[]" parses
        // to an empty list and yields exactly one placeholder row whose other fields are empty
        // strings.
        if (dataList == null || dataList.isEmpty()) {
            dataList = new ArrayList<>();
            PcdArriveList pcdArriveList = new PcdArriveList();
            pcdArriveList.setTime("");
            pcdArriveList.setName("查無任何未到紀錄");
            pcdArriveList.setPfname("");
            pcdArriveList.setType("");
            pcdArriveList.setDate("");
            pcdArriveList.setRecord_id("");
            dataList.add(pcdArriveList);
        }

        // A new adapter is built on every call rather than refreshing an existing one, so the list
        // always reflects the current dataList reference.
        adapter = new PCDAccountDelayListAdapter(activity, dataList);
        adapter.notifyDataSetChanged();
        parentListView.setAdapter(adapter);
    }
}

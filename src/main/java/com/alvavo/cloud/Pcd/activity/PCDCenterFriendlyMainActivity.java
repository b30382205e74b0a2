/*
 * Lists entries of one of two categories, chosen with the swmBtn and parkBtn buttons; the SWM
 * category loads first. selectItem highlights the chosen button and calls runThread. runThread
 * clears the list and requests the category with "FA" or "FR". The reply is parsed, and
 * showListData binds it to the ListView through a new adapter. An empty or failed parse becomes a
 * single placeholder row named with the no_detail string. Both click handlers check for that name
 * so the placeholder never opens another screen.
 */
package com.alvavo.cloud.Pcd.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.adapter.PCDCenterFriendlyListAdapter;
import com.alvavo.cloud.Pcd.vo.PCDCenterFriendlyItem;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PCDCenterFriendlyMainActivity extends PCDBaseActivity {
    private TextView parentTitle;
    private ListView parentListView;
    private ImageView allPoint;

    private TextView swmBtn;
    private TextView parkBtn;

    private PCDCenterFriendlyListAdapter pcdCenterFriendlyListAdapter;
    /**
     * Set to a new empty list when each request starts, then to the parsed reply. Until the reply
     * arrives, the all-points button therefore finds nothing to send.
     */
    private List<PCDCenterFriendlyItem> pcdCenterFriendlyItemList;

    private ApiItem apiItem = ApiItem.SWM;

    public enum ApiItem {
        SWM, PARK
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_center_friendly_main);
        setContentViewById();
        setOnClick();

        // The first load always uses the SWM category.
        selectItem(ApiItem.SWM);
    }


    public void setContentViewById() {
        parentTitle = (TextView) findViewById(R.id.parentTitle);
        parentTitle.setText(getString(R.string.pcd_friendly_title));

        swmBtn = (TextView) findViewById(R.id.swmBtn);
        parkBtn = (TextView) findViewById(R.id.parkBtn);

        parentListView = (ListView) findViewById(R.id.parentListView);

        allPoint = (ImageView) findViewById(R.id.allPoint);
    }

    public void setOnClick() {
        allPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The placeholder is detected by the first item's name matching the no_detail
                // string, so the map of all points opens only for real data.
                if (pcdCenterFriendlyItemList != null && !pcdCenterFriendlyItemList.isEmpty() && !pcdCenterFriendlyItemList.get(0).getPfname().equals(activity.getResources().getString(R.string.no_detail))) {
                    Bundle bundle = new Bundle();
                    // The whole list travels as one Serializable extra under "dataList".
                    bundle.putSerializable("dataList", (Serializable) pcdCenterFriendlyItemList);
                    IntentUtil.intentBundleStartToActivity(activity, PCDCenterFriendlyMapAllActivity.class, bundle);
                }
            }
        });

        swmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(ApiItem.SWM);
            }
        });

        parkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(ApiItem.PARK);
            }
        });

        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder check reads the name shown in the tapped row, not the list item
                // itself.
                TextView nameView = (TextView) view.findViewById(R.id.name);
                try {
                    if (!activity.getResources().getString(R.string.no_detail).equals(nameView.getText().toString()) && pcdCenterFriendlyItemList != null && pcdCenterFriendlyItemList.size() > 0) {
                        Bundle bundle = new Bundle();
                        // position indexes the same list the adapter was built from, so the row
                        // maps to its entry's pfid.
                        bundle.putString("pcdPfid", pcdCenterFriendlyItemList.get(position).getPfid());
                        IntentUtil.intentBundleStartToActivity(activity, PCDCenterFriendlyDetailActivity.class, bundle);
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    private void selectItem(ApiItem apiItem) {
        this.apiItem = apiItem;
        switch (apiItem) {
            case SWM:
                // The selected button gets the first color and the other button the second; PARK
                // swaps them.
                swmBtn.setBackgroundColor(Color.parseColor("#f1bd35"));
                parkBtn.setBackgroundColor(Color.parseColor("#edad02"));
                break;
            case PARK:
                swmBtn.setBackgroundColor(Color.parseColor("#edad02"));
                parkBtn.setBackgroundColor(Color.parseColor("#f1bd35"));
                break;
        }
        runThread(apiItem);
    }

    private void runThread(ApiItem apiItem) {
        LoadingUtil.showLoading(activity);

        // Clearing first means taps during loading, or after a failed request, find no stale data.
        pcdCenterFriendlyItemList = new ArrayList<>();
        String url = "";
        switch (apiItem) {
            case SWM:
                // SWM sends "FA" and PARK sends "FR". "FA" is the same value the detail screen
                // tests on an entry's type.
                url = String.format(PcdApiList.pcdCenterAndFriendlyListUrl, "FA");
                break;
            case PARK:
                url = String.format(PcdApiList.pcdCenterAndFriendlyListUrl, "FR");
                break;
        }

        HashMap<String, String> params = new HashMap<>();
        ApiRequest.connectionApi(activity, url, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {

                Type type = new TypeToken<List<PCDCenterFriendlyItem>>() {
                }.getType();
                // The list is assigned in the callback before showListData is posted to the UI
                // thread.
                pcdCenterFriendlyItemList = JsonParserUtil.getListofGson(requestResult, type);

                runOnUiThread(() -> {
                    LoadingUtil.closeLoading();
                    showListData();
                });
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // The error path only logs. The list keeps the empty list set at the start of the
                // request.
                CustomLogUtil.d(PCDCenterFriendlyMainActivity.class, "error status = " + status);
                CustomLogUtil.d(PCDCenterFriendlyMainActivity.class, "error requestResult = " + requestResult);

            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    private void showListData() {
        // A null or empty list shows the no_network toast and is replaced by one placeholder item
        // with an empty address, so the ListView never appears blank.
        if (pcdCenterFriendlyItemList == null || pcdCenterFriendlyItemList.isEmpty()) {
            ToastUtil.showShortToast(activity, activity.getResources().getString(R.string.no_network));
            pcdCenterFriendlyItemList = new ArrayList<>();
            PCDCenterFriendlyItem item = new PCDCenterFriendlyItem();
            item.setPfname(activity.getResources().getString(R.string.no_detail));
            item.setAddress("");
            pcdCenterFriendlyItemList.add(item);
        }

        try {
            // A new adapter is built on every load instead of updating the old one, so switching
            // categories fully replaces the rows.
            pcdCenterFriendlyListAdapter = new PCDCenterFriendlyListAdapter(activity, pcdCenterFriendlyItemList);
            pcdCenterFriendlyListAdapter.notifyDataSetChanged();
            parentListView.setAdapter(pcdCenterFriendlyListAdapter);

        } catch (Exception e) {
        }
    }
}

/*
 * Lists zoo questions in an ExpandableListView whose groups are the fetched ZooQAData entries and
 * whose children are each group's questions. onCreate finds the list view and starts the GET
 * request. The callback parses the JSON into dataList and builds the adapter on the main thread
 * only when at least one group arrived. Tapping a question opens ZooQADetailActivity with that
 * question's id.
 */
package com.alvavo.cloud.Zoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.adapter.ZooQAExpandableAdapter;
import com.alvavo.cloud.Zoo.vo.ZooQAData;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZooQAActivity extends AppCompatThemedActivity {
    private ExpandableListView listView;
    /**
     * Starts empty and is replaced wholesale by the parsed response. It may become null after
     * parsing, which the main-thread check guards against.
     */
    private List<ZooQAData> dataList = new ArrayList<>();
    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds ZooQAData
     * objects.
     */
    private Type dataListType = new TypeToken<List<ZooQAData>>() {
    }.getType();
    private ZooQAExpandableAdapter viewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_qa);
        findView();
        getZooQaList();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * Only reached after dataList holds at least one group, so the adapter is never built for a
     * null or empty list.
     */
    private void showData() {
        setOnClick();
    }

    private void setOnClick() {
        // The adapter is created only once data has arrived, rather than in onCreate.
        viewAdapter = new ZooQAExpandableAdapter(this, dataList);
        listView.setAdapter(viewAdapter);
        viewAdapter.notifyDataSetChanged();
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click to the list, so the group expands or collapses
                // as usual.
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // groupPosition and childPosition index dataList and that group's questions
                // directly, so the adapter must show them in the same order.
                bundle.putString("question_id", dataList.get(groupPosition).getQuestions().get(childPosition).getQuestion_id());
                intent.setClass(activity, ZooQADetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                return false;
            }
        });
    }

    private void findView() {
        listView = (ExpandableListView) findViewById(R.id.listView);
    }

    private void getZooQaList() {
        HashMap<String, String> theData = new HashMap<>();
        // The request carries no parameters.
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_QA_LIST, theData, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    dataList = gson.fromJson(requestResult, dataListType);
                    // Gson errors are caught below; the list is only checked and shown on the main
                    // thread.
                    new Thread(new Runnable() {
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataList != null && dataList.size() > 0)
                                        showData();
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    // Failures are only logged, and the list stays without an adapter.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園常見問答列表錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // Connection errors are only logged, leaving the list blank with no message.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}

/*
 * Fetches the problem categories for the function ID passed in the launching intent, shows them in
 * a list, and returns the tapped category's qType to the caller as an activity result. onCreate
 * reads the two extras, finds the list, sets the click handler and toolbar, and only then starts
 * the request, and only when the function ID is non-empty. The request callback parses the JSON
 * reply into dataList and builds the adapter on the UI thread. The click handler reads dataList by
 * row position, so the rows shown and dataList share one order.
 */
package com.alvavo.cloud.problem.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.problem.adapter.ProblemCategoryListAdapter;
import com.alvavo.cloud.problem.vo.QtypeVo;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.HashMap;
import java.util.List;

public class ProblemCategoryListActivity extends AppCompatThemedActivity {

    private Activity activity;
    private ProgressDialog loadingPage;
    private Message msg = null;
    private String functionID = null;
    private String selectedQtype = null;

    //dataList
    private List<QtypeVo> dataList;
    private ProblemCategoryListAdapter problemCategoryListAdapter;

    //view
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_category_list);

        activity = this;

        // getExtras() is used without a check, so callers must always start this screen with
        // extras; a missing selectedFunctionID leaves functionID null.
        this.functionID = this.getIntent().getExtras().getString("selectedFunctionID");
        this.selectedQtype = this.getIntent().getExtras().getString("selectedQtype");

        this.findView();
        this.setEvent();
        this.setToolBar();

        // With a null or empty ID no request is sent, dataList stays null and the list has no
        // rows, so the click handler can never fire.
        if(this.functionID != null && !this.functionID.equals("")) {
            this.getProblemCategoryList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "問題回報", null);
    }

    private void setDataList() {
        // The caller's current qType goes to the adapter along with the fetched list.
        problemCategoryListAdapter = new ProblemCategoryListAdapter(this, this.dataList, this.selectedQtype);
        listView.setAdapter(problemCategoryListAdapter);
    }

    public void findView() {
        listView = (ListView) findViewById(R.id.list_view);
    }

    public void setEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                Intent intent = new Intent();
                // index is the adapter position, and the adapter was built from dataList, so it
                // indexes dataList directly.
                intent.putExtra("selectedQType", dataList.get(index).getqType());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setToolBar() {
        InitToolBarUtil.initToolBar(activity, R.string.problem_category);
    }

    private void getProblemCategoryList() {
        HashMap<String, String> data = new HashMap<String, String>();
        // The ID is placed into the URL format string, so the GET request sends an empty parameter
        // map.
        String url = String.format(ApiList.GET_PROBLEM_CATEGORY_LIST, functionID) ;
        ApiRequest.connectionApi(activity, url, data, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String apiResult) {
                try {
                    CustomLogUtil.d(ProblemCategoryListActivity.class, "status = " + statusCode);
                    CustomLogUtil.d(ProblemCategoryListActivity.class, "requestResult = " + apiResult);
                    // gson comes from the base activity; if parsing throws, the catch below only
                    // logs it and dataList keeps its earlier value.
                    dataList = gson.fromJson(apiResult, new TypeToken<List<QtypeVo>>(){}.getType());

                    // The worker thread does nothing but post setDataList to the UI thread, so the
                    // adapter is always created on the main thread, whatever thread delivers this
                    // callback.
                    Thread thread = new Thread(new Runnable()
                    {
                        public void run(){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setDataList();
                                }
                            });
                        }
                    });
                    thread.start();
                }catch (Exception e) {
                    CustomLogUtil.e(ProblemCategoryListActivity.class, "取得問題類別錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int statusCode, String apiResult) {
                // Connection errors are only logged; the screen stays on the empty list and
                // returns no result.
                CustomLogUtil.d(ProblemCategoryListActivity.class, "error status = " + statusCode);
                CustomLogUtil.d(ProblemCategoryListActivity.class, "error requestResult = " + apiResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}

/*
 * Shows a fixed list of two choices and returns the tapped string under the "sendLocation" key.
 * runThread shows a progress dialog, fills dataList on a worker thread, and posts message 0 to the
 * handler. The handler then closes the dialog and binds the adapter on the main thread. The
 * caller's current value is handed to the adapter together with the list.
 */
package com.alvavo.cloud.problem.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.problem.adapter.ProblemSendLocationListAdapter;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ProblemSendLocationListActivity extends AppCompatThemedActivity {

    private Activity activity;
    private ProgressDialog loadingPage;
    private Message msg = null;
    private String functionID = null;
    private String sendLocation = null;

    //dataList
    private List<String>  dataList;
    private ProblemSendLocationListAdapter problemSendLocationListAdapter;

    //view
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the category screen's layout, so that layout must keep its list_view id.
        setContentView(R.layout.activity_problem_category_list);

        activity = this;

        // Extras are required here too; a missing sendLocation value only passes null to the
        // adapter.
        sendLocation = this.getIntent().getExtras().getString("sendLocation");

        this.findView();
        this.setEvent();
        this.setToolBar();

        this.runThread();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "問題回報", null);
    }

    private void setDataList() {
        problemSendLocationListAdapter = new ProblemSendLocationListAdapter(this, this.dataList, sendLocation);
        listView.setAdapter(problemSendLocationListAdapter);
    }

    public void findView() {
        listView = (ListView) findViewById(R.id.list_view);
    }

    public void setEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                Intent intent = new Intent();
                // The chosen string itself is returned, not its position.
                intent.putExtra("sendLocation", dataList.get(index));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setToolBar() {
        InitToolBarUtil.initToolBar(activity, R.string.problem_location);
    }

    private void runThread() {
        //loading
        this.loadingPage = android.app.ProgressDialog.show(
                this.activity, "",
                this.activity.getResources().getString(R.string.data_loading_string),
                true, true);

        //開起執行緒
        Thread thread = new Thread() {
            @Override
            public void run() {
                dataList = new ArrayList<>();
                dataList.add("是");
                dataList.add("否");

                // obtainMessage ties the message to this handler; what = 0 is the only case the
                // handler acts on.
                msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it, here the main thread
     * creating the activity, so handleMessage can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingPage != null && loadingPage.isShowing()) {
                loadingPage.dismiss();
            }

            switch (msg.what) {

                //資料集成功
                case 0:
                    // An empty or null list skips the adapter, leaving the list blank.
                    if(dataList != null && dataList.size() > 0) {
                        setDataList();
                    }
                    break;
            }
        }
    };
}

/*
 * Lists the recordings of one programme and plays the one the user taps. The TbsProgram from the
 * schedule screen arrives in the intent under "data". Its channel, week and name are posted as a
 * form to the collection-records endpoint on a background thread while a progress dialog shows.
 * When that thread finishes it sends message 0 to ProgramRecordHandler, which fills the list and
 * closes the dialog on the main thread. Tapping a row reveals the player area, broadcasts a stop
 * request and hands the row's play link to PlayHolder, and onDestroy clears pending messages and
 * releases the player.
 */
package com.alvavo.cloud.Tbs.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.ExpandableHeightListView;
import com.alvavo.cloud.Tbs.PlayHolder;
import com.alvavo.cloud.Tbs.adapter.TbsChannelProgramRecordAdapter;
import com.alvavo.cloud.Tbs.vo.TbsProgram;
import com.alvavo.cloud.Tbs.vo.TbsRecordDay;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.MySSLSocketFactory;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 廣播電台 節目表內頁-節目收聽
 */
public class TbsProgramRecordActivity extends AppCompatThemedActivity {
    private ExpandableHeightListView listView;
    /**
     * Replaced as a whole by the background thread's result; it is read on the main thread in
     * showData and in the item click handler.
     */
    private List<TbsRecordDay> dataList;
    private TbsChannelProgramRecordAdapter adapter;
    private LinearLayout playLayout;
    private TbsProgram data;
    private PlayHolder playHolder;
    private ScrollView playScroll;

    //Handler所需參數
    private ProgramRecordHandler programRecordHandler;
    private Message msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before findView, which looks up views and reads the intent data
        // that initToolBar and setProgramData use.
        setContentView(R.layout.activity_tbs_program_record);
        findView();
        initToolBar();
        onClick();
        setProgramData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "廣播電台", null);
    }

    /**
     * 初始化元件
     */
    private void findView() {
        // Created in onCreate on the main thread, so its messages are handled on the main thread.
        programRecordHandler = new ProgramRecordHandler(this);
        listView = findViewById(R.id.listView);
        playLayout = findViewById(R.id.playLayout);
        // Requires the intent to carry a TbsProgram under "data", as TbsProgramMainActivity sends
        // it.
        data = (TbsProgram) activity.getIntent().getExtras().getSerializable("data");
        playScroll = findViewById(R.id.playScroll);
        // The player area starts hidden and is shown on the first row tap.
        playLayout.setVisibility(View.GONE);
        playHolder = new PlayHolder(activity, playScroll);
    }

    /**
     * 初始化Toolbar
     */
    private void initToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(this, data.getChannel() +
                getResources().getString(R.string.tbs_program_table_title));
    }

    /**
     * 依前頁傳進來的節目資料取得節目錄音列表
     */
    private void setProgramData() {
        dataList = new ArrayList<>();
        // The dialog also serves as a flag: the handler fills the list only while the dialog is
        // still showing.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string));
        new Thread() {
            @Override
            public void run() {
                // The network call runs off the main thread, and its result is handed over through
                // a message instead of touching views here.
                dataList = getCollectionRecords(data.getChannel(), data.getWeek(), data.getProgram_name());

                msg = programRecordHandler.obtainMessage();
                // what = 0 is the only case ProgramRecordHandler acts on.
                msg.what = 0;
                programRecordHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 點擊監聽事件
     */
    private void onClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList, the same list the adapter was built with.
                showPlayLayout(dataList.get(position));
            }
        });
    }

    /**
     * 加载列表資料
     */
    private void showData() {
        // A null or empty result leaves the list without an adapter, so nothing is shown and no
        // row can be tapped.
        if (dataList != null && !dataList.isEmpty()) {
            adapter = new TbsChannelProgramRecordAdapter(activity, dataList);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }

    /**
     * 顯示收聽播放器畫面
     */
    private void showPlayLayout(TbsRecordDay recordDay) {
        if (playLayout.getVisibility() != View.VISIBLE) {
            playLayout.setVisibility(View.VISIBLE);
        }
        // A stop request is broadcast under the action BROADCAST_STOP_PLAYER before the new link
        // is set, so any receiver registered for it can halt its playback first.
        Intent intent = new Intent("BROADCAST_STOP_PLAYER").putExtra("PARAM", "STOP");
        sendBroadcast(intent);
        playHolder.setUrl(recordDay.getPlay_link());
        playHolder.showPlayLayout(recordDay);
    }
    public class ProgramRecordHandler extends Handler {
        /**
         * Only a weak reference is held, so a pending message does not keep a destroyed activity
         * alive.
         */
        private WeakReference<Activity> recordActivity;

        ProgramRecordHandler(Activity activity) {
            recordActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity programRecordActivity = recordActivity.get();
            if (programRecordActivity != null) {
                switch (msg.what) {
                    case 0:
                        // If the dialog was already dismissed, as onDestroy does, the result is
                        // dropped instead of updating the views.
                        if (loadingPage != null && loadingPage.isShowing()) {
                            showData();
                            loadingPage.dismiss();
                        }
                        break;
                }
            }
        }
    }

    /**
     * 取得收藏節目資料
     *
     * @return List列表資料
     */
    private List<TbsRecordDay> getCollectionRecords(String channel, String week, String programName) {
        String resultString;
        // Stays empty when the status is not 200 or the request throws, and that empty string is
        // then what gets parsed.
        resultString = "";
        Type recordType = new TypeToken<List<TbsRecordDay>>() {
        }.getType();
        HttpPost request = new HttpPost(ApiList.POST_TBS_COLLECTION_RECORDS);
        request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        // The body is form-encoded UTF-8 with the fields channel, week and program, e.g.
        // channel=FM and week=二.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("channel", channel));
        params.add(new BasicNameValuePair("week", week));
        params.add(new BasicNameValuePair("program", programName));
        HttpResponse response;
        try {
            DefaultHttpClient httpClient = MySSLSocketFactory.getMyHttpClient(null);
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                resultString = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JsonParserUtil.getListofGson(resultString, recordType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps the handler from calling showData after teardown.
        programRecordHandler.removeCallbacksAndMessages(null);
        if (loadingPage != null && loadingPage.isShowing()) {
            loadingPage.dismiss();
        }
        // Stops playback and recycles PlayHolder's bitmaps, so playHolder must not be used after
        // this.
        playHolder.stopPlay();
        playHolder.bitmapRecycle();
    }
}

/*
 * Shows the stored notification messages and first pulls new ones from a server when the network,
 * a device token and an auth code allow it. onStart picks the path: fetch now if an auth code
 * exists, register a token first if only a device token exists, otherwise show the local rows.
 * Worker threads do the blocking HTTP calls and report back through numbered messages to a
 * main-thread Handler. The chain is 1 (token step done), then 2 (fetch done, which starts the
 * acknowledgement), then 3 (acknowledgement done, which stores new rows and rebuilds the list).
 * The shown list is filtered by per-channel switches kept in shared preferences, and a toolbar
 * button toggles an edit mode whose deletes come back through a callback.
 */
package com.alvavo.cloud.msgSetting.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;

import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.MySSLSocketFactory;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.entity.NotificationMsg;
import com.alvavo.cloud.fcm.ChannelID;
import com.alvavo.cloud.fcm.InstanceIDService;
import com.alvavo.cloud.msgSetting.INotificationMsg;
import com.alvavo.cloud.msgSetting.adapter.NotificationMsgListAdapter;
import com.alvavo.cloud.msgSetting.vo.MsgListVo;
import com.alvavo.cloud.msgSetting.vo.NotificationListVo;
import com.alvavo.cloud.msgSetting.vo.NotificationMsgServiceVo;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NotificationMsgActivity extends AppCompatThemedActivity {

    private SharedPreferences prefs;
    private ListView notificationMsglistView;
    private NotificationMsgListAdapter notificationMsgListAdapter;
    private TextView notification_msg_bottom_text;
    private ProgressDialog loading_progress;

    /**
     * Written by the worker thread in the NEW_MSG step, then read by the ACK step and by handler
     * case 3; both readers check it for null before use.
     */
    private NotificationMsgServiceVo notificationMsgServiceData;
    /**
     * Item clicks index into this list by position, so it must stay in the same order as the
     * adapter that was given it.
     */
    private ArrayList<MsgListVo> msgList = new ArrayList<>();
    /**
     * Filled by getChannelOnOff; each flag pairs by index with a channel id in
     * showNotificationList.
     */
    private boolean channel01, channel02, channel03, channel04, channel05, channel06;
    private Calendar nowTime;
    /**
     * Reused by every worker thread to carry the next step's code to the handler.
     */
    private Message msg;
    private NotificationMsgHandler notificationMsgHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_msg);
        findView();
        initToolBar();
        onClick();
    }

    /**
     * Runs each time the screen becomes visible again, including on return from a detail or filter
     * screen, so the fetch is repeated on every return. The auth code is checked before the device
     * token, so a stored auth code always leads straight to a fetch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (CommonUtil.checkNetWork(this)) {
            if (!ProfileStorageUtil.getInstance().getAuthCode().isEmpty()) {
                runThread(ApiItem.NEW_MSG);
            } else if (!ProfileStorageUtil.getInstance().getDeviceToken().isEmpty()) {
                getAuthCode();
            } else {
                showNotificationList();
            }
        } else {
            showNotificationList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "通知訊息", null);
    }

    private void findView() {
        prefs = getSharedPreferences("CSCP", MODE_PRIVATE);
        // The no-argument Handler constructor binds to the current thread's looper; creating it
        // here in onCreate ties it to the main thread, so handleMessage may touch views.
        notificationMsgHandler = new NotificationMsgHandler(this);
        notification_msg_bottom_text = (TextView) findViewById(R.id.notification_msg_bottom_text);
        notificationMsglistView = (ListView) findViewById(R.id.notification_msg_list);
    }

    private void initToolBar() {

        // The text button toggles edit mode only while rows exist. The adapter field is only
        // assigned when a non-empty list is shown, so this size check also keeps the call below
        // from reaching a never-created adapter.
        InitToolBarUtil.initToolBarWithTxtAndImgBtn(NotificationMsgActivity.this, R.string.notification_msg, R.string.edit, v -> {
            if (msgList.size() > 0){
                Toolbar toolbar = findViewById(R.id.com_bar_toolbar);
                TextView txtBtn = (TextView) toolbar.findViewById(R.id.com_bar_with_txt_btn);
                if (notificationMsgListAdapter.getCheckBoxFlag()){
                    txtBtn.setText(getResources().getString(R.string.edit));
                    notificationMsgListAdapter.setCheckBoxVisable(false);
                }else {
                    txtBtn.setText(getResources().getString(R.string.event_calendar_done));
                    notificationMsgListAdapter.setCheckBoxVisable(true);
                }
                notificationMsgListAdapter.notifyDataSetChanged();
            }
        }, R.drawable.funnel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 32 is the one onActivityResult matches to reload the list after
                // filtering.
                IntentUtil.intentStartToActivityResult(NotificationMsgActivity.this, MsgFilterActivity.class, 32);
            }
        });
    }

    private void onClick() {

        notificationMsglistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //update is_read
                String batchID = msgList.get(position).getBatchID();
                ITaipeiDatabase.getInstance(NotificationMsgActivity.this).notificationMsgDao().updateData("true", batchID);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", msgList.get(position));
                IntentUtil.intentBundleStartToActivity(NotificationMsgActivity.this, NoficationDetailActivity.class, bundle);
            }
        });
    }

    /**
     * The worker thread here does no work of its own; it only posts code 1. Handler case 1 then
     * checks the auth code again, and if it is still empty it shows a retry toast and the list is
     * not rebuilt on this path.
     */
    private void getAuthCode() {
        InstanceIDService.addToken(this, false);
        new Thread() {
            @Override
            public void run() {
                msg = notificationMsgHandler.obtainMessage();
                msg.what = 1;
                notificationMsgHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Shows the loading dialog unless one is already up, so the NEW_MSG and ACK steps share one
     * dialog until case 3 dismisses it. The full order is NEW_MSG, then code 2, then ACK, then
     * code 3.
     */
    private void runThread(ApiItem apiItem) {
        try {
            if (loading_progress == null || !loading_progress.isShowing()) {
                loading_progress = ProgressDialog.show(this, "", getResources().getString(R.string.data_loading));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread() {
            @Override
            public void run() {
                switch (apiItem) {
                    case NEW_MSG:
                        notificationMsgServiceData = new NotificationMsgServiceVo();
                        // Runs on the worker thread because Android forbids network calls on the
                        // main thread.
                        notificationMsgServiceData = getNotificationMsg(ProfileStorageUtil.getInstance().getDeviceToken());
                        msg = notificationMsgHandler.obtainMessage();
                        msg.what = 2;
                        notificationMsgHandler.sendMessage(msg);
                        break;
                    case ACK:
                        // The acknowledgement is sent only after a successful fetch. Code 3 is
                        // posted in every case, so the dialog is always dismissed and the list is
                        // always rebuilt.
                        if (notificationMsgServiceData == null) {
                        } else {
                            if (notificationMsgServiceData.isIsSuccess()) {
                                setNotificationMsgReaded(ProfileStorageUtil.getInstance().getDeviceToken());
                            }
                        }
                        msg = notificationMsgHandler.obtainMessage();
                        msg.what = 3;
                        notificationMsgHandler.sendMessage(msg);
                        break;
                }
            }
        }.start();
    }

    private enum ApiItem {
        NEW_MSG, ACK
    }

    /**
     * Turns each fetched message into a database row with is_read "false" and id 0. Every row of
     * one batch gets the same receive time.
     */
    private void addListToDB() {

        nowTime = Calendar.getInstance();
        String nowTimeText = CommonUtil.sdfHMS.format(nowTime.getTime());

        for (int i = 0; i < notificationMsgServiceData.getMessageList().size(); i++) {
            String nmsId = notificationMsgServiceData.getMessageList().get(i).getNmsId();
            String channelName = "Channel" + notificationMsgServiceData.getMessageList().get(i).getCh_sn();
            // Example: a value shaped like yyyy-MM-dd HH:mm:ss.S +0800 loses the zone suffix and
            // its dashes become slashes. It is then cut to 19 characters, which leaves yyyy/MM/dd
            // HH:mm:ss.
            String createTime = notificationMsgServiceData.getMessageList().get(i).getCreateTime().replace(" +0800", "").replace("-", "/");
            if (createTime.length() > 19) {
                createTime = createTime.substring(0, 19);
            }
            String subject = notificationMsgServiceData.getMessageList().get(i).getSubject();
            String msgPush = notificationMsgServiceData.getMessageList().get(i).getMsgPush();
            String content = notificationMsgServiceData.getMessageList().get(i).getContent();
            String functionID = notificationMsgServiceData.getMessageList().get(i).getFunctionID();
            String functionName = notificationMsgServiceData.getMessageList().get(i).getFunctionName();
            String reference_url = notificationMsgServiceData.getMessageList().get(i).getReference_url();
            String ch_name = notificationMsgServiceData.getMessageList().get(i).getCh_name();

            NotificationMsg msg = new NotificationMsg(0, nmsId, channelName, createTime, nowTimeText, content, msgPush, subject, "false", functionID, functionName, reference_url, ch_name);
            ITaipeiDatabase.getInstance(this).notificationMsgDao().insert(msg);

        }
    }

    /**
     * Called from onStart, from handler case 3, after a delete and after filtering, so it must
     * rebuild everything from the database each time.
     */
    private void showNotificationList() {
        getChannelOnOff();
        // The footer counts cover every stored row, not only the rows that pass the channel filter
        // below.
        showUnReadCount();
        msgList.clear();
        msgList.addAll(ITaipeiDatabase.getInstance(NotificationMsgActivity.this).notificationMsgDao().getMsgList());
        // Rows of a channel switched off in the filter are left out; flags pair with ChannelID in the adapter's order.
        boolean[] channelOn = {channel01, channel02, channel03, channel04, channel05, channel06};
        String[] channels = {ChannelID.getPublicChannel(), ChannelID.getPrivateChannel(), ChannelID.getZooChannel(),
                ChannelID.getWaterChannel(), ChannelID.getAirQualityChannel(), ChannelID.getRadiationChannel()};
        for (int i = 0; i < channels.length; i++) {
            String channel = channels[i];
            if (!channelOn[i]) {
                // A row is dropped when its send nickname equals the channel id. For example, with
                // the default msgPsiSys of false, rows tagged with the air-quality channel id are
                // removed.
                msgList.removeIf(row -> channel.equals(row.getSendNickName()));
            }
        }
        notificationMsglistView.setVisibility(View.VISIBLE);

        // On an empty result the footer is overwritten with a zero total and the list is hidden.
        // The adapter field keeps its previous instance.
        if (!msgList.isEmpty()) {
            notificationMsgListAdapter = new NotificationMsgListAdapter(this, msgList, notificationMsgCallBack());
            notificationMsglistView.setAdapter(notificationMsgListAdapter);
            notificationMsgListAdapter.notifyDataSetChanged();
        } else {
            notification_msg_bottom_text.setText("共 0 筆");
            notificationMsglistView.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.no_detail), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The first four channels default to shown and the last two to hidden when their keys have
     * never been written.
     */
    private void getChannelOnOff() {
        channel01 = prefs.getBoolean("msgChannel01", true);
        channel02 = prefs.getBoolean("msgChannel02", true);
        channel03 = prefs.getBoolean("msgChannel03", true);
        channel04 = prefs.getBoolean("msgChannel04", true);
        channel05 = prefs.getBoolean("msgPsiSys", false);
        channel06 = prefs.getBoolean("msgRadiationSys", false);
    }

    private void showUnReadCount() {
        int allCount = ITaipeiDatabase.getInstance(NotificationMsgActivity.this).notificationMsgDao().getAllCount();
        int unReadCount = ITaipeiDatabase.getInstance(NotificationMsgActivity.this).notificationMsgDao().unReadCount();
        notification_msg_bottom_text.setText("共 " + allCount + " 筆， " + unReadCount + " 筆未讀");
    }

    /**
     * Deletes go straight to the database by batch id, and then the list is rebuilt so the screen
     * and counts match the stored rows.
     */
    private INotificationMsg notificationMsgCallBack() {
        return new INotificationMsg() {
            @Override
            public void deleteItem(String batchID) {
                ITaipeiDatabase.getInstance(NotificationMsgActivity.this).notificationMsgDao().delete(batchID);
                refreshEditList();
            }
        };
    }

    /**
     * showNotificationList attaches a new adapter. If rows remain, the toolbar button is clicked
     * programmatically so that its listener toggles the new adapter's checkbox state and the
     * button text. If the list is now empty, the button is simply reset to its edit label.
     */
    private void refreshEditList() {
        showNotificationList();
        Toolbar toolbar = findViewById(R.id.com_bar_toolbar);
        TextView txtBtn = (TextView) toolbar.findViewById(R.id.com_bar_with_txt_btn);
        if (!msgList.isEmpty()){
            txtBtn.performClick();
        } else {
            txtBtn.setText(getResources().getString(R.string.edit));
        }
    }

    public class NotificationMsgHandler extends Handler {

        /**
         * handleMessage acts only while the activity is still reachable through this reference.
         */
        private WeakReference<Activity> msgActivity;

        NotificationMsgHandler(Activity activity) {
            msgActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity msgActivity = NotificationMsgHandler.this.msgActivity.get();
            if (msgActivity != null) {
                switch (msg.what) {
                    case 1:
                        if (!ProfileStorageUtil.getInstance().getAuthCode().isEmpty()) {
                            runThread(ApiItem.NEW_MSG);
                        } else {
                            Toast.makeText(NotificationMsgActivity.this, getResources().getString(R.string.notification_no_message_retry), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        runThread(ApiItem.ACK);
                        break;
                    case 3:
                        // The dialog field is cleared even when dismissing throws, so the next
                        // runThread call creates a fresh dialog.
                        try {
                            if (loading_progress != null && loading_progress.isShowing()) {
                                loading_progress.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            loading_progress = null;
                        }
                        if (notificationMsgServiceData == null) {

                        } else {
                            // Rows are stored only for a successful response with a non-empty
                            // message list. The list is still rebuilt from the database below on
                            // every path.
                            if (notificationMsgServiceData.isIsSuccess() && notificationMsgServiceData.getMessageList() != null && !notificationMsgServiceData.getMessageList().isEmpty()) {
                                addListToDB();
                            } else {
                                if (!notificationMsgServiceData.isIsSuccess() && notificationMsgServiceData.getDescription() != null && !notificationMsgServiceData.getDescription().isEmpty()) {

                                }
                            }
                        }
                        showNotificationList();
                        break;
                }
            }
        }
    }

    /**
     * Blocking POST with the device token as form field token_id, so it must run off the main
     * thread. The body is URL-decoded before parsing. On a non-200 status or an exception, the
     * empty string is what reaches the JSON parser.
     */
    public NotificationMsgServiceVo getNotificationMsg(String deviceToken){
        String responseJson = "";
        HttpPost httpPost = new HttpPost(ApiList.GET_NOTIFICATION_MSG_URL);
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token_id",deviceToken));

        try {
            DefaultHttpClient httpClient = MySSLSocketFactory.getMyHttpClient(null);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int httpCode = httpResponse.getStatusLine().getStatusCode();
            if (httpCode == HttpURLConnection.HTTP_OK) {
                HttpEntity entity = httpResponse.getEntity();
                responseJson = EntityUtils.toString(entity);
                responseJson = URLDecoder.decode(responseJson,"UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationMsgServiceVo notificationMsgServiceVo = JsonParserUtil.getDataofGson(responseJson, NotificationMsgServiceVo.class);

        return notificationMsgServiceVo;
    }

    /**
     * Blocking POST with the same token_id form field. Its outcome is only logged, and nothing
     * here depends on the reply.
     */
    public void setNotificationMsgReaded(String deviceToken){

        String url = ApiList.SET_NOTIFICATION_READED_URL;
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("token_id",deviceToken));

        try {
            DefaultHttpClient httpClient = MySSLSocketFactory.getMyHttpClient(null);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int httpCode = httpResponse.getStatusLine().getStatusCode();
            if (httpCode == HttpURLConnection.HTTP_OK) {
                HttpEntity entity = httpResponse.getEntity();
                String responseJson = EntityUtils.toString(entity);
                responseJson = URLDecoder.decode(responseJson,"UTF-8");

                Log.v("success", responseJson);
            }else {
                Log.e("error", "fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 32 comes from the filter screen. On RESULT_OK the list is rebuilt, and that
        // re-reads the channel switches from preferences.
        if (requestCode == 32 && resultCode == RESULT_OK) {
            showNotificationList();
        }
    }
}

/*
 * Shows the consultation progress for one doctor's service and reloads it every minute for as long
 * as data keeps arriving. runLoadingData hides the headers, shows a progress dialog and fetches
 * JSON on a worker thread. handler then dismisses the dialog and, unless the activity was
 * destroyed, either restarts the 60-second countDown and calls showData, or cancels the timer and
 * calls showNoDataDialog. When countDown finishes it calls runLoadingData again, which closes the
 * refresh loop. onDestroy sets destroyed and cancels countDown to end that loop.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.vo.HospitalsNtuDetailScheduleData;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HospitalNtuDetailActivity extends HospBaseActivity {
    private Animation slideFormRight;
    private Animation slideFormLeft;
    private RelativeLayout subLayout1;
    private RelativeLayout subLayout2;
    private TextView subName1;
    private TextView subName2;
    private ListView listView;

    /**
     * The timer is restarted after each successful load, and its onFinish triggers the next fetch.
     */
    private CountDownTimer countDown;
    /**
     * onDestroy sets this flag and handler checks it, so a fetch that completes afterwards does
     * not show data, restart the timer or open a dialog.
     */
    private boolean destroyed = false;

    private String hospTitle = "";
    private String subDepartmentName = "";
    private String period = "";
    private String sid = "";
    private String serviceid = "";
    private String doctorName = "";;

    private List<HospitalsNtuDetailScheduleData> dataList = new ArrayList<>();
    private Type dataType = new TypeToken<List<HospitalsNtuDetailScheduleData>>(){}.getType();

    private Handler handler = new Handler(){
        @Override
        public void handleMessage( Message msg ){
            try {
                // Dismissal happens before the destroyed check, so the progress dialog closes even
                // when the result is then ignored. Exceptions are swallowed, and the field is
                // cleared so a later message cannot dismiss the same dialog again.
                if ( loadingPage != null && loadingPage.isShowing()) {
                    loadingPage.dismiss();
                }
            }catch (Exception e){
            }finally{
                loadingPage = null;
            }

            switch ( msg.what ) {
                case 0:
                    if( destroyed ){
                        break;
                    }
                    if( dataList != null && dataList.size() > 0 && dataList.get(0).getData().size() > 0){
                        // Cancelling before starting resets the countdown to a full 60 seconds,
                        // counted from this result.
                        countDown.cancel();
                        countDown.start();
                        showData();
                    }else{
                        // With no data the timer stays stopped, so no further automatic reload
                        // happens.
                        countDown.cancel();
                        showNoDataDialog();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_hospital_ntu_sub);

        // sid and serviceid arrive from the row tapped in HospitalNtuSubActivity, and both are
        // needed to build the request URL.
        Bundle bundle = this.getIntent().getExtras();
        hospTitle = bundle.getString( "hospTitle" );
        subDepartmentName = bundle.getString( "subDepartmentName" );
        period = bundle.getString( "period" );
        sid = bundle.getString( "sid" );
        serviceid = bundle.getString( "serviceid" );
        doctorName = bundle.getString( "doctorName" );

        findView();
        runLoadingData();
    }

    private void findView(){
        subLayout1 = (RelativeLayout)findViewById(R.id.subLayout1);
        subLayout2 = (RelativeLayout)findViewById(R.id.subLayout2);

        subName1 = (TextView)findViewById(R.id.subName1);
        subName2 = (TextView)findViewById(R.id.subName2);

        listView = (ListView)findViewById(R.id.listView);

        InitToolBarUtil.initToolBar( this, hospTitle );

        subName1.setText(subDepartmentName);
        subName2.setText("看診進度");

        slideFormRight = AnimationUtils.loadAnimation( activity, R.anim.slide_in_right_1000 );
        slideFormLeft = AnimationUtils.loadAnimation( activity, R.anim.slide_in_left_1000 );

        // The timer runs 60000 ms with 1000 ms ticks. onTick does nothing, so only onFinish has an
        // effect.
        countDown = new CountDownTimer( 60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                runLoadingData();
            }
        };
    }

    private void runLoadingData(){
        subLayout1.setVisibility(View.INVISIBLE);
        subLayout2.setVisibility(View.INVISIBLE);

        try {
            // A failure to show the dialog is ignored so the fetch below still runs. handler copes
            // with a null or hidden loadingPage.
            loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true );
        }catch (Exception ignored){
        }

        Thread tt = new Thread() {
            @Override
            public void run() {
                msg = handler.obtainMessage();

                // String.replace swaps each placeholder in turn. With period "1", sid "05" and
                // serviceid "A12", the path becomes /hss/ntu/schedule_list/null/1/05/A12.
                String url = ApiList.getDomain() + "/hss/ntu/schedule_list/pid/period/sid/serviceid";
                url = url.replace( "pid", "null" );
                url = url.replace( "period", period );
                url = url.replace( "sid", sid );
                url = url.replace( "serviceid", serviceid );

                String json = ApiRequest.requestApiSync( HospitalNtuDetailActivity.this,  url );
                dataList = JsonParserUtil.getListofGson( json, dataType );

                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
        tt.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyed = true;
        // This stops the refresh loop. Without it, onFinish would keep calling runLoadingData
        // after the activity is gone.
        countDown.cancel();
    }

    private void showNoDataDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        builder.setTitle( "訊息" )
                .setMessage("目前查無看診資訊，請稍後查詢")
                .setCancelable(false);
        builder.setPositiveButton("重新查詢", new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int which ) {
                dialog.dismiss();
                activity.finish();
            }
        });

        // The dialog is shown only while the activity exists and is not finishing, and any failure
        // to show it is ignored.
        try {
            if(activity != null && !activity.isFinishing()) {
                builder.show();
            }
        }catch (Exception ignored){
        }
    }

    private void showData(){
        subLayout1.setVisibility(View.VISIBLE);
        subLayout2.setVisibility(View.VISIBLE);
        subLayout1.startAnimation(slideFormRight);
        subLayout2.startAnimation(slideFormLeft);
        // The header count is the first element's row count. For example, 12 rows gives a header
        // ending in 共12 人.
        subName2.setText("醫師/"+ doctorName + "|看診進度 | 共"+ dataList.get(0).getData().size()+ " 人");

        NtuDetailListAdapter adapter = new NtuDetailListAdapter( activity, dataList );
        listView.setAdapter(adapter);
    }
}

/*
 * Shows a list of clinic rooms for one department and period, loaded from the backend. onCreate
 * reads the Intent extras, findView binds the views, toolbar and animations, and runLoadingData
 * then hides the two header layouts, shows a progress dialog and fetches JSON on a worker thread
 * into dataList. The worker posts message 0 to handler, which runs on the main thread, dismisses
 * the dialog and calls either showData or showNoDataDialog. Tapping a row opens
 * HospitalBetDetailActivity with that row's doctor name, shift id and room id.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.vo.HospitalsSnsScheduleData;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HospitalBetSubActivity extends HospBaseActivity {
    private Animation slideFormRight;
    private Animation slideFormLeft;
    private RelativeLayout subLayout1;
    private RelativeLayout subLayout2;
    private TextView subName1;
    private TextView subName2;
    private ListView listView;

    private String strEnumHospital = "";
    private String hospTitle = "";
    private String subDepartmentName = "";
    private String period = "";
    private String subHospName = "";
    private String sid = "";
    private String hid = "";

    /**
     * The worker thread replaces this list with the parsed response. Only its first element's data
     * list is displayed, counted and indexed by row position.
     */
    private List<HospitalsSnsScheduleData> dataList = new ArrayList<>();
    /**
     * Gson needs this captured generic type to parse the response into a list of
     * HospitalsSnsScheduleData rather than generic maps.
     */
    private Type dataType = new TypeToken<List<HospitalsSnsScheduleData>>(){}.getType();

    /**
     * This handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views that the worker thread must not.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage( Message msg ){
            // A result that arrives after the activity starts finishing is dropped before it
            // touches the dialog or any view.
            if (HospitalBetSubActivity.this.isFinishing()) {
                return;
            }
            loadingPage.dismiss();
            switch ( msg.what ) {
                case 0:
                    // Data counts as present only when the list is non-null and non-empty and its
                    // first element holds at least one row. Anything else falls through to the
                    // no-data dialog.
                    if( dataList != null && dataList.size() > 0 && dataList.get(0).getData().size() > 0){
                        showData();
                    }else{
                        showNoDataDialog();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_hospital_bet_sub);

        // Every value comes from the launching Intent. This must run before findView, because the
        // toolbar title and first header use hospTitle and subDepartmentName.
        Bundle bundle = this.getIntent().getExtras();
        strEnumHospital = bundle.getString( "enumHospital" );
        hospTitle = bundle.getString( "hospTitle" );
        subHospName = bundle.getString( "subHospName" );
        subDepartmentName = bundle.getString( "subDepartmentName" );
        period = bundle.getString( "period" );
        sid = bundle.getString( "sid" );
        hid = bundle.getString( "hid" );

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
        subName2.setText("診間資訊");

        slideFormRight = AnimationUtils.loadAnimation( activity, R.anim.slide_in_right_1000 );
        slideFormLeft = AnimationUtils.loadAnimation( activity, R.anim.slide_in_left_1000 );
    }

    private void runLoadingData(){
        // The headers stay invisible until showData reveals and animates them.
        subLayout1.setVisibility(View.INVISIBLE);
        subLayout2.setVisibility(View.INVISIBLE);

        // The dialog is indeterminate and cancelable, and handler dismisses it when the fetch
        // returns.
        loadingPage = ProgressDialog.show( activity , "", activity.getResources().getString(R.string.data_loading_string), true, true );
        Thread tt = new Thread() {
            @Override
            public void run() {
                msg = handler.obtainMessage();

                // String.replace swaps each placeholder segment. With period "2" and sid "05", the
                // path becomes /hss/bet/schedule/null/2/05.
                String url = ApiList.getDomain() + "/hss/bet/schedule/pid/period/did";
                url = url.replace( "pid", "null" );
                url = url.replace( "period", period );
                url = url.replace( "did", sid );

                // This network call blocks, which is why it runs on the worker thread and not in
                // onCreate.
                String json = ApiRequest.requestApiSync( HospitalBetSubActivity.this,  url );
                dataList = JsonParserUtil.getListofGson( json, dataType );

                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
        tt.start();
    }

    private void showNoDataDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        // The dialog cannot be cancelled by back or outside taps, so its single button is the only
        // way out.
        builder.setTitle( "訊息" )
                .setMessage("目前查無診間資訊，請稍後查詢")
                .setCancelable(false);
        // The button dismisses the dialog and finishes the activity, returning to the previous
        // screen.
        builder.setPositiveButton("重新查詢", new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int which ) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.show();
    }

    private void showData(){
        subLayout1.setVisibility(View.VISIBLE);
        subLayout2.setVisibility(View.VISIBLE);
        // The count is the size of the first element's data list. For example, 3 rows gives a
        // header ending in 共3 診.
        subName2.setText("診間資訊 | 共"+ dataList.get(0).getData().size() +" 診");
        subLayout1.startAnimation(slideFormRight);
        subLayout2.startAnimation(slideFormLeft);

        // The adapter receives the whole list, while the click handler below treats the row
        // position as an index into the first element's data list.
        BetSubListAdapter adapter = new BetSubListAdapter( activity, dataList );
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(dataList != null && dataList.size() > 0){
                    Intent intent = new Intent( activity , HospitalBetDetailActivity.class );
                    Bundle bundle = new Bundle();
                    bundle.putString( "hospTitle", hospTitle );
                    // The doctor name, shift id and room id are read from the tapped row and sent
                    // with the shared title, department and period to HospitalBetDetailActivity.
                    bundle.putString( "doctorName", dataList.get(0).getData().get(position).getDoctor_name() );
                    bundle.putString( "subDepartmentName", subDepartmentName );
                    bundle.putString( "period", period );
                    bundle.putString( "shift_id", dataList.get(0).getData().get(position).getShift_id() );
                    bundle.putString( "room_id", dataList.get(0).getData().get(position).getRoom_id() );
                    intent.putExtras( bundle );
                    HospitalBetSubActivity.this.startActivity( intent );
                }
            }
        });
    }
}

/*
 * Lists the clinic rooms for one department and period from the /hss/ntu/room_list endpoint and
 * hands a tapped room to HospitalNtuDetailActivity. onCreate reads the extras and calls findView,
 * then runLoadingData, which shows a progress dialog and fetches JSON on a worker thread into
 * dataList. handler runs on the main thread, dismisses the dialog and, unless the activity is
 * finishing, calls showData or showNoDataDialog. The click listener forwards period, sid and the
 * tapped row's service id and doctor name, which the detail screen uses to build its own request.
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
import com.alvavo.cloud.hospital.vo.HospitalsNtuScheduleData;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HospitalNtuSubActivity extends HospBaseActivity {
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
     * The worker thread overwrites this list. Only the first element's data list is shown, counted
     * and indexed by row position.
     */
    private List<HospitalsNtuScheduleData> dataList = new ArrayList<>();
    /**
     * This captured generic type lets Gson build a list of HospitalsNtuScheduleData from the JSON
     * array.
     */
    private Type dataType = new TypeToken<List<HospitalsNtuScheduleData>>(){}.getType();

    private Handler handler = new Handler(){
        @Override
        public void handleMessage( Message msg ){
            // The dialog is dismissed before the finishing check, so it closes even when the
            // result is discarded. The field is cleared so the same dialog is never dismissed
            // twice.
            try {
                if ( loadingPage != null && loadingPage.isShowing()) {
                    loadingPage.dismiss();
                }
            }catch (Exception e){
            }finally{
                loadingPage = null;
            }

            switch ( msg.what ) {
                case 0:
                    // A result for an activity that is already finishing is not rendered, so no
                    // view update or dialog is attempted on it.
                    if ( HospitalNtuSubActivity.this.isFinishing() ) {
                        break;
                    }
                    // Rows are shown only when the first element exists and its data list is
                    // non-empty. A null or empty response leads to the dialog.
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
        setContentView(R.layout.activity_hospital_ntu_sub);

        // These values must be in place before findView, which uses hospTitle and
        // subDepartmentName for the toolbar and header.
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
        subLayout1.setVisibility(View.INVISIBLE);
        subLayout2.setVisibility(View.INVISIBLE);

        // The indeterminate, cancelable progress dialog stays up until handler dismisses it.
        loadingPage = ProgressDialog.show( activity , "", activity.getResources().getString(R.string.data_loading_string), true, true );
        Thread tt = new Thread() {
            @Override
            public void run() {
                msg = handler.obtainMessage();

                // With period "2" and sid "05", the replacements yield
                // /hss/ntu/room_list/null/2/05.
                String url = ApiList.getDomain() + "/hss/ntu/room_list/pid/period/did";
                url = url.replace( "pid", "null" );
                url = url.replace( "period", period );
                url = url.replace( "did", sid );

                // This is a blocking request, so it runs on the worker thread and its result
                // reaches the UI only through handler.
                String json = ApiRequest.requestApiSync( HospitalNtuSubActivity.this,  url );
                dataList = JsonParserUtil.getListofGson( json, dataType );

                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
        tt.start();
    }

    private void showNoDataDialog(){
        // The dialog is not cancelable, so its one button, which dismisses it and finishes the
        // activity, is the only way back.
        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        builder.setTitle( "訊息" )
                .setMessage("目前查無診間資訊，請稍後查詢")
                .setCancelable(false);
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
        // The count is the first element's row count. For example, 4 rooms gives a header ending
        // in 共4 診.
        subName2.setText("診間資訊 | 共"+ dataList.get(0).getData().size() +" 診");
        subLayout1.startAnimation(slideFormRight);
        subLayout2.startAnimation(slideFormLeft);

        NtuSubListAdapter adapter = new NtuSubListAdapter( activity, dataList );
        listView.setAdapter(adapter);

        // Each tap opens the detail screen for the tapped row, and the position indexes the first
        // element's data list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent( activity , HospitalNtuDetailActivity.class );
                Bundle bundle = new Bundle();
                bundle.putString( "hospTitle", hospTitle );
                bundle.putString( "subDepartmentName", subDepartmentName );
                bundle.putString( "period", period );
                bundle.putString( "sid", sid );
                // The service id and doctor name become the detail screen's serviceid URL segment
                // and its header text. sid and period are passed through unchanged.
                bundle.putString( "serviceid", dataList.get(0).getData().get(position).getService_id() );
                bundle.putString( "doctorName", dataList.get(0).getData().get(position).getDoctor_name() );
                intent.putExtras( bundle );
                activity.startActivity( intent );
            }
        });
    }
}

/*
 * Lets the user pick a hospital department, and optionally a sub-department, and returns the
 * choice to the calling screen through setResult. Each API call runs on a plain background Thread
 * and posts a Message to the main-thread handler: what 0 means the department list is loaded, and
 * what 1 means a sub-department list is loaded, with the chosen row in arg1. The department list
 * fills the ListView. Tapping a row either finishes at once or starts runLoadingData(true), which
 * ends in the sub-department dialog. The worker thread and the handler both write the fields
 * dataList, dataSubList, position and did.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.HospSubDataAdapter;
import com.alvavo.cloud.hospital.HospitalDepartmentListAdapter;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentData;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentSubData;
import com.alvavo.cloud.hospital.vo.HospitalsSubDepartmentData;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TmhDivisionSelectMainActivity extends HospBaseActivity {

    // Declaration
    private ListView listView;
    private RelativeLayout subLayout;

    private Animation slideFormRight;
    /**
     * The parsed department list. Every tap handler reads the rows from element 0's getData(), so
     * element 0 holds all departments.
     */
    private List<HospitalsDepartmentData> dataList = new ArrayList<>();
    private Type dataType = new TypeToken<List<HospitalsDepartmentData>>(){ }.getType();
    //子data
    private List<HospitalsSubDepartmentData> dataSubList = new ArrayList<>();
    private Type dataSubType = new TypeToken<List<HospitalsSubDepartmentData>>(){ }.getType();

    /**
     * Index of the tapped department row. The click listener sets it, and the handler sets it
     * again from msg.arg1 when sub-data arrives.
     */
    private int position = 0;
    /**
     * Department id that is returned as "did" when a sub-department is picked in the dialog.
     */
    private String did = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skh_division_select_main);

        initView();
        runLoadingData(false);

    }

    /**
     * Init view, util...etc
     *
     */
    private void initView() {
        //取得動畫
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        listView = (ListView)findViewById(R.id.listView);
        subLayout = (RelativeLayout)findViewById(R.id.subLayout);

        // getExtras() must be non-null and carry "hospital_name" for the toolbar title.
        InitToolBarUtil.initToolBar(TmhDivisionSelectMainActivity.this, getIntent().getExtras().getString("hospital_name"));
    }

    /**
     * Run loading by posting progressDialog
     *
     */
    private void runLoadingData(final boolean isSubSearch) {
        //show dialog
        loadingPage = ProgressDialog.show(activity, "",
                activity.getResources().getString(R.string.data_loading_string), true, true);
        final int requestPosition = position;
        new Thread(){
            public void run(){
                //在開背景執行序的第一件事就是new一個新Message並設定於msg中
                Message msg = handler.obtainMessage();
                // false means first load of departments (what 0), and true means sub-departments
                // of the tapped row (what 1).
                if(!isSubSearch){
                    //data - 父層
                    String result = ApiRequest
                            .requestApiSync(TmhDivisionSelectMainActivity.this, ApiList.getDomain()+ "/hss/tmh/department");
                    // The worker thread replaces dataList wholesale, and the handler reads it only
                    // after the message arrives.
                    dataList = JsonParserUtil.getListofGson(result, dataType);
                    msg.what = 0;
                }else {
                    //sub_data - 子層
                    if(dataList!=null && dataList.size()>0){
                        // Reads the position taken when the request started, so a later tap can't
                        // change which department is fetched.
                        String url = ApiList.getDomain() + "/hss/tmh/sub_department/" + dataList.get(0).getData().get(requestPosition).getDid();
                        String result = ApiRequest
                                .requestApiSync(TmhDivisionSelectMainActivity.this, url);
                        List<HospitalsSubDepartmentData> subList = JsonParserUtil.getListofGson(result, dataSubType);
                        dataSubList = subList;
                        msg.obj = subList;
                        msg.arg1 = requestPosition;
                        msg.what = 1;
                    }
                }
                //Hand the handler
                handler.sendMessage(msg);
            }
        }.start();
    }


    //holds a reference to a Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips all UI work, including the progress dialog, once the activity is finishing,
            // because the reply can arrive after the user has left.
            if (TmhDivisionSelectMainActivity.this.isFinishing()) {
                return;
            }
            // Every reply dismisses the progress dialog first, whatever the outcome.
            loadingPage.dismiss();
            switch(msg.what){
                case 0: //父層
                    showData();

                    // An empty or null list still slides in the layout but sets no adapter.
                    if(dataList!=null && dataList.size()>0){
                        showListData();
                    }
                    break;
                case 1: //子層
                    // Restores the row that was requested, so the dialog title and the returned
                    // did match the fetched sub-list even if position changed meanwhile.
                    position = msg.arg1;
                    did = dataList.get(0).getData().get(position).getDid();
                    dataSubList = (List<HospitalsSubDepartmentData>) msg.obj;
                    // A null or empty sub-list shows the no_network toast instead of a dialog.
                    if (dataSubList!=null && dataSubList.size()>0) {
                        showSubDataDialog();

                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.no_network),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Show the sub layout with a slide-in animation
     *
     */
    private void showData(){
        subLayout.setVisibility(View.VISIBLE);
        subLayout.startAnimation(slideFormRight);
    }


    /**
     * 詳細dialog介面
     */
    private void showSubDataDialog(){
        final Dialog dlg = new Dialog(this, R.style.alertDialog);
        //引用dialog_hospitals_department_list.xml檔案
        View dialog = getLayoutInflater().inflate(R.layout.dialog_hospitals_department_list, null);
        TextView title = (TextView)dialog.findViewById(R.id.title);
        ImageView closeDialog = (ImageView)dialog.findViewById(R.id.closeDialog);
        ListView lv = (ListView)dialog.findViewById(R.id.listview);

        // The title comes from the restored position, so it names the department whose sub-list is
        // shown.
        title.setText(dataList.get(0).getData().get(position).getDepartment_name());
        HospSubDataAdapter adapter = new HospSubDataAdapter(activity, dataSubList);

        adapter.notifyDataSetChanged();
        lv.setAdapter(adapter);
        //顯示內容
        dlg.setContentView(dialog);

        dlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;    //设置窗口弹出动画
        // Sizes the dialog to 80% of the window width and 70% of its height, for example 1080×1920
        // gives 864×1344.
        dlg.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity) * 0.8),
                (int) (CommonUtil.getWindowsHeight(activity) * 0.7));
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();

        //點dialog X
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        });

        //list item點選
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns did, sid and sub_department_name, then closes both the dialog and the
                // activity.
                intent.putExtra("did", did);
                intent.putExtra("sid", dataSubList.get(0).getData().get(position).getSid());
                intent.putExtra("sub_department_name", dataSubList.get(0).getData().get(position).getSub_department_name());
                setResult(RESULT_OK, intent);
                dlg.dismiss();//關掉
                finish();
            }
        });
    }


    /**
     * Show data using BaseAdapter
     *
     */
    private void showListData() {

        HospitalDepartmentListAdapter adapter = new HospitalDepartmentListAdapter(activity, dataList);

        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting position and did here lets runLoadingData capture this row before the
                // background request starts.
                position = i;
                did = dataList.get(0).getData().get(i).getDid();

                // Only the exact string "false" returns immediately, and any other value,
                // including null-safe "true", fetches sub-departments. getHas_sub() must not be
                // null here.
                if(dataList.get(0).getData().get(i).getHas_sub().equals("false")){
                    Intent intent = new Intent();
                    intent.putExtra("did", dataList.get(0).getData().get(i).getDid());
                    // A department with no sub-departments returns sid as the literal text "null",
                    // and its own name in sub_department_name.
                    intent.putExtra("sid", "null");
                    intent.putExtra("sub_department_name", dataList.get(0).getData().get(i).getDepartment_name());
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    runLoadingData(true);
                }

            }
        });
    }
}

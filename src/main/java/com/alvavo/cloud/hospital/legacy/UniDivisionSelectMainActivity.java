/*
 * Fetches the departments of the hospital given by the "hidId" extra on a background thread and
 * shows them in a list. The thread parses the reply into dataList and posts message 0. The
 * handler, on the main thread, then slides in the list layout and binds the adapter, or shows a
 * toast when nothing came back. Tapping a row returns that department's id and name with RESULT_OK
 * and finishes.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.HospitalDepartmentListAdapter;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentData;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentSubData;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UniDivisionSelectMainActivity extends HospBaseActivity {

    // Declaration
    private ListView listView;
    private RelativeLayout subLayout;

    private Animation slideFormRight;
    /**
     * Hospital id from the launching intent, and the last path segment of the department request
     * URL.
     */
    private String hidId = "";
    /**
     * Parsed department list. All rows sit in element 0's getData(), as the click handler reads
     * them.
     */
    private List<HospitalsDepartmentData> dataList = new ArrayList<>();
    private Type dataType = new TypeToken<List<HospitalsDepartmentData>>(){ }.getType();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_division_select_main);

        initView();
        runLoadingData();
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

        // The launching intent must carry extras with "hospital_name", "hidHospitalName" and
        // "hidId", otherwise getExtras() can be null here.
        InitToolBarUtil.initToolBar(UniDivisionSelectMainActivity.this, getIntent().getExtras().getString("hospital_name"));
        ((TextView)findViewById(R.id.subName))
                .setText(getIntent().getExtras().getString("hidHospitalName") + " | 科別選擇");

        //上個Activity傳遞的參數
        hidId = getIntent().getExtras().getString("hidId");
    }

    /**
     * Run loading by posting progressDialog
     *
     */
    private void runLoadingData() {
        //show lodingDialog
        loadingPage = ProgressDialog.show(activity, "",
                activity.getResources().getString(R.string.data_loading_string), true, true);
        new Thread(){
            public void run(){
                //在開背景執行序的第一件事就是new一個新Message並設定於msg中
                msg = handler.obtainMessage();

                // If hidId is missing, it is null and the URL ends in "null".
                String url = ApiList.getDomain() + "/hss/uni/reg/department/" + hidId;
                String result = ApiRequest
                        .requestApiSync(UniDivisionSelectMainActivity.this, url);

                //parse data with gson
                dataList = JsonParserUtil.getListofGson(result, dataType);

                //Hand the handler
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }


    //holds a reference to a Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the reply if the user already left, so no dialog dismiss or view update runs
            // on a finishing activity.
            if (UniDivisionSelectMainActivity.this.isFinishing()) {
                return;
            }
            loadingPage.dismiss();
            switch(msg.what){
                case 0: //父層
                    // The layout slides in either way. An empty or null list leaves the ListView
                    // without an adapter and shows the no_network toast.
                    if(dataList!=null && dataList.size()>0){
                        showData();
                        showListData();
                    }else{
                        showData();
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
                Intent intent = new Intent();
                // The department's did is returned under the key "sid", and no "did" extra is set,
                // unlike the sub-department flow.
                intent.putExtra("sid", dataList.get(0).getData().get(i).getDid());
                intent.putExtra("sub_department_name", dataList.get(0).getData().get(i).getDepartment_name());
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }
}

/*
 * Lets the user pick the accompanying adult's disability categories from a multi-choice list and
 * returns the picks to the caller. If the passed adult data already lists accessible codes, the
 * matching entries of the passed item list are marked checked and shown along with the earlier
 * free text. Otherwise the item list is fetched with a GET request and shown when it arrives. The
 * OK button reads the adapter's checked list and text and returns them with the original position
 * as the activity result.
 */
package com.alvavo.cloud.Pcd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.adapter.PCDChildObstacleListAdapter;
import com.alvavo.cloud.Pcd.vo.PCDObstacleData;
import com.alvavo.cloud.Pcd.vo.PCDSupportItem;
import com.alvavo.cloud.Pcd.vo.PcdActAdultInfo;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PCDAdultObstacleActivity extends PCDBaseActivity {
    private TextView parentTitle;
    /**
     * Index supplied by the caller and sent back unchanged, so the caller knows which entry the
     * result belongs to.
     */
    private Integer position;
    private ListView categoryListView;
    private RelativeLayout okBtn;
    private PCDObstacleData pcdSupportData;
    private PCDChildObstacleListAdapter categoryListAdapter;
    private String editTextInput;
    private List<PCDSupportItem> supportItemList;
    private PcdActAdultInfo adultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_adult_obstacle);


        // Required extras: adultItemList, itemList, adultEditTextInput and adultPosition; getInt
        // yields 0 if the position is missing.
        Bundle bundle = activity.getIntent().getExtras();
        adultData = (PcdActAdultInfo) bundle.getSerializable("adultItemList");
        supportItemList = (List<PCDSupportItem>) bundle.getSerializable("itemList");
        editTextInput = bundle.getString("adultEditTextInput");
        position = bundle.getInt("adultPosition");

        setContentViewById();
        setOnClick();
        // For each saved code, the first item with an equal item_no is checked and the inner loop
        // stops. With codes ["2","5"], items 2 and 5 are marked and the rest stay as passed.
        if (adultData.getAccessible()!=null && adultData.getAccessible().size()>0) {
            for (int i = 0; i < adultData.getAccessible().size(); i++) {
                for (PCDSupportItem temp : supportItemList) {
                    if (adultData.getAccessible().get(i).equals(temp.getItem_no())) {
                        temp.setCheck(true);
                        break;
                    }
                }
            }
            categoryListAdapter = new PCDChildObstacleListAdapter(this, supportItemList,editTextInput);
            categoryListAdapter.notifyDataSetChanged();
            categoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            categoryListView.setAdapter(categoryListAdapter);
        }else {
            // With no earlier selection, the list is loaded from the server instead.
            runThread();
        }
    }

    private void setDataList(){
        // This constructor takes the fetched data, while onCreate uses the constructor that takes
        // an item list and earlier text.
        categoryListAdapter = new PCDChildObstacleListAdapter(this, pcdSupportData);
        categoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        categoryListView.setAdapter(categoryListAdapter);
    }

    public void setContentViewById() {
        parentTitle = (TextView) findViewById(R.id.parentTitle);
        categoryListView = (ListView) findViewById(R.id.categoryListView);
        okBtn = (RelativeLayout) findViewById(R.id.okBtn);

        // Lets focusable views inside list rows take focus.
        categoryListView.setItemsCanFocus(true);
        parentTitle.setText("陪同大人障別（可複選）");

    }

    public void setOnClick() {

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okSubmit();
            }
        });
    }

    private void runThread() {
        LoadingUtil.showLoading(activity);
        HashMap<String, String> connectionParams = new HashMap<String, String>();
        // The callbacks switch to the UI thread before touching the loading indicator or the list.
        ApiRequest.connectionApi(activity, PcdApiList.pcdAccessibleItemUrl, connectionParams, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                pcdSupportData = new PCDObstacleData();
                pcdSupportData = JsonParserUtil.getDataofGson(requestResult, PCDObstacleData.class);
                runOnUiThread(() ->{
                    LoadingUtil.closeLoading();
                    // The list is filled only when the parsed response has a non-empty accessible
                    // list; otherwise the indicator closes and the list stays empty.
                    if (pcdSupportData !=null && pcdSupportData.getAccessible()!=null && pcdSupportData.getAccessible().size()>0){
                            setDataList();
                    }
                });
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(PCDAdultObstacleActivity.class, "error status = " + status);
                CustomLogUtil.d(PCDAdultObstacleActivity.class, "error requestResult = " + requestResult);
                // A connection error is only logged, and the loading indicator is closed.
                runOnUiThread(() -> LoadingUtil.closeLoading());
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
    /**
     * Returns the adapter's current checks and text under the same keys the caller passed in, so
     * the caller can send them back on the next opening.
     */
    private void okSubmit(){
        try {
            categoryListAdapter.notifyDataSetChanged();
            List<PCDSupportItem> supportItemList = categoryListAdapter.getResultList();
            String editTextInput = categoryListAdapter.getEditTextInput();

            Intent intent = new Intent();
            intent.putExtra("adultPosition", position);
            intent.putExtra("adultItemList", (Serializable) supportItemList);
            intent.putExtra("adultEditTextInput", editTextInput);

            setResult(RESULT_OK, intent);
            finish();
        }catch (Exception ignored){}
    }

}

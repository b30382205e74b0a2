/*
 * Lets the user pick several categories from a list for one child, then returns the picks and the
 * text typed into the list to the calling screen. If the child passed in already has accessible
 * codes, the item list passed in is marked against them and shown directly. Otherwise the list is
 * fetched from the server and built from the response. okSubmit reads the adapter's result and
 * sends it back under the same extra keys it arrived with, along with the unchanged position.
 */
package com.alvavo.cloud.Pcd.activity;

import android.app.Activity;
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
import com.alvavo.cloud.Pcd.vo.PcdActKidInfo;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PCDChildObstacleActivity extends PCDBaseActivity {

    private TextView parentTitle;
    private ListView categoryListView;
    private RelativeLayout okBtn;
    private PCDObstacleData pcdSupportData;
    private PCDChildObstacleListAdapter categoryListAdapter;

    private List<PCDSupportItem> supportItemList;
    /**
     * Its accessible list holds the item_no codes of the items already selected.
     */
    private PcdActKidInfo kidData; //particular data
    private String editTextInput;
    /**
     * Sent back in the result so the caller can tell which child it belongs to. getInt gives 0
     * when the extra is missing.
     */
    private Integer position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_child_obstacle);

        // Expects the intent to carry extras and a non-null kidItemList; both are dereferenced
        // without checks.
        kidData = (PcdActKidInfo) activity.getIntent().getExtras().getSerializable("kidItemList");
        supportItemList = (List<PCDSupportItem>) activity.getIntent().getExtras().getSerializable("itemList");
        editTextInput =  activity.getIntent().getExtras().getString("kidEditTextInput");
        position = activity.getIntent().getExtras().getInt("kidPosition");

        setContentViewById();
        setOnClick();

        if(kidData.getAccessible() != null && kidData.getAccessible().size() > 0){


            // For each selected code, the first item with the same item_no is checked. Items with
            // no matching code keep the check state they arrived with, and codes with no matching
            // item are ignored.
            for(int i = 0; i < kidData.getAccessible().size(); i++){

                for(PCDSupportItem item : supportItemList){

                    if(kidData.getAccessible().get(i).equals(item.getItem_no())){
                        item.setCheck(true);
                        break;
                    }
                }
            }


            // This path keeps the passed item list and the earlier typed text, while setDataList
            // builds the adapter from the fetched data alone.
            categoryListAdapter = new PCDChildObstacleListAdapter(PCDChildObstacleActivity.this, supportItemList, editTextInput);
            categoryListAdapter.notifyDataSetChanged();
            categoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            categoryListView.setAdapter(categoryListAdapter);

        }else{

            runThread();
        }
    }

    private void setDataList(){

        categoryListAdapter = new PCDChildObstacleListAdapter(PCDChildObstacleActivity.this, pcdSupportData);
        categoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        categoryListView.setAdapter(categoryListAdapter);
    }

    public void setContentViewById(){

        parentTitle = (TextView) findViewById(R.id.parentTitle);
        categoryListView = (ListView) findViewById(R.id.categoryListView);
        okBtn = (RelativeLayout) findViewById(R.id.okBtn);
        // Lets focusable views inside the rows take focus instead of the row taking it.
        categoryListView.setItemsCanFocus(true);
        parentTitle.setText("特殊兒童（可複選）");
    }

    public void setOnClick(){

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okSubmit();
            }
        });
    }

    /**
     * GET with no parameters. The list is shown only when the response parses to a non-empty
     * accessible list; a connection error is logged and the loading overlay is closed.
     */
    private void runThread(){

        LoadingUtil.showLoading(activity);
        HashMap<String, String> parameters = new HashMap<String, String>();

        ApiRequest.connectionApi(activity, PcdApiList.pcdAccessibleItemUrl, parameters, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {

                pcdSupportData = new PCDObstacleData();
                // Parsing runs on the callback's thread; only the view work below is posted to the
                // UI thread.
                pcdSupportData =  JsonParserUtil.getDataofGson(requestResult, PCDObstacleData.class);


                runOnUiThread( () -> {

                    LoadingUtil.closeLoading();
                    // A response that yields no items closes the loading overlay but leaves the
                    // list without an adapter, so okSubmit later returns without a result.
                    if (pcdSupportData != null && pcdSupportData.getAccessible() != null && pcdSupportData.getAccessible().size() > 0) {

                        setDataList();
                    }
                });
            }

            @Override
            public void onConnectionError(int errorCode, String errorMessage) {
                CustomLogUtil.d(PCDChildObstacleActivity.class, "error status = " + errorCode);
                CustomLogUtil.d(PCDChildObstacleActivity.class, "error requestResult = " + errorMessage);
                runOnUiThread(() -> LoadingUtil.closeLoading());
            }

        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }


    /**
     * 確定送出
     */
    private void okSubmit() {

        // With no adapter yet, the tap is ignored and the screen stays open.
        if (categoryListAdapter == null) {
            return;
        }
        categoryListAdapter.notifyDataSetChanged();

        // The result list and typed text go back under the same keys onCreate reads, so the caller
        // can pass them in again next time. A null text becomes an empty string.
        List<PCDSupportItem> psList = categoryListAdapter.getResultList();

        String editTextInput = categoryListAdapter.getEditTextInput();

        Intent it = new Intent();
        it.putExtra("kidPosition", position);
        it.putExtra("kidItemList", (Serializable) psList);
        it.putExtra("kidEditTextInput", editTextInput == null ? "" : editTextInput);

        setResult(Activity.RESULT_OK, it);
        finish();
    }
}

/*
 * Lists the saved water-number items from the "CSCP" preferences through an adapter, and toggles
 * an edit mode by rebuilding that adapter. The adapter's current list is written back to the
 * preferences before the add screen opens and when Back is pressed. That stored list is the state
 * shared with the main screen, which rereads it after this screen returns RESULT_OK. After the add
 * screen returns RESULT_OK, the list is reread here so new items appear.
 */
package com.alvavo.cloud.HomeService.WFS.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.WFS.Adapter.WfsPickupWaterNumberListAdapter;
import com.alvavo.cloud.HomeService.WFS.vo.WfsWaterNoItem;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.util.List;

/**
 * 自來水-選取水號
 *
 * 重點說明：
 * 1. 顯示 SharedPreferences 中已儲存的水號列表，可切換編輯模式或新增水號。
 * 2. 按返回鍵時將列表存回 SharedPreferences。
 */
public class WfsPickupWaterNumberActivity extends AppCompatActivity {

    private FragmentActivity activity;
    private String userWaterNo = "";

    private TextView editBtn;
    private ImageView addBtn;
    private ListView listView;

    private WfsPickupWaterNumberListAdapter adapter;

    /**
     * Passed into each new adapter. The button label, not this field, decides the next mode when
     * the edit button is clicked.
     */
    private boolean editMode = false;
    private List<WfsWaterNoItem> waterNoItemList;
    public SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wfs_pickup_water_number);

        editBtn = findViewById(R.id.editBtn);
        addBtn = findViewById(R.id.addBtn);
        listView = findViewById(R.id.listView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userWaterNo = extras.getString("waterNo","");
        }
        // Must be set before getSaveWaterNoItemList and saveValidWaterNo, which both use it.
        prefs = getSharedPreferences("CSCP", MODE_PRIVATE);

        setOnClick();
        getSaveWaterNoItemList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "自來水費查詢", null );
    }

    private void getSaveWaterNoItemList(){
        String toJson = "";
        toJson = prefs.getString("wfsWaterNoItemList", "");

        // With no stored list, no adapter is created and the list view stays empty.
        if (toJson == null || toJson.equals("")) {
            //沒有本地的水號列表資料
            return;
        }


        //有本地的水號列表資料，則顯示於列表中
        java.lang.reflect.Type listType = new TypeToken<List<WfsWaterNoItem>>() {}.getType();
        waterNoItemList = JsonParserUtil.<WfsWaterNoItem>getListofGson(toJson, listType);
        // A null or empty parsed list leaves any earlier adapter in place.
        if(waterNoItemList!=null && waterNoItemList.size()>0){
            adapter = new WfsPickupWaterNumberListAdapter(activity, waterNoItemList, editMode);
            listView.setAdapter(adapter);
        }
    }

    public void setOnClick(){


        editBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Toggling depends on the label matching "編輯" exactly. The label set below
                        // has to stay in step with this literal, or the mode would never switch
                        // back.
                        if (editBtn.getText().toString().trim().equals("編輯")){
                            editMode = true;
                            editBtn.setText("刪除");
                        }else{
                            editMode = false;
                            editBtn.setText("編輯");
                        }

                        // A fresh adapter is built around waterNoItemList with the new mode
                        // instead of changing the old adapter.
                        adapter = new WfsPickupWaterNumberListAdapter(activity, waterNoItemList , editMode);
                        listView.setAdapter(adapter);
                    }
                }
        );

        addBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // saveValidWaterNo reads from the adapter, so it runs only once one
                        // exists. Saving first makes the stored list match the adapter before the
                        // add screen opens and the list is reread on return.
                        if (adapter != null) {
                            saveValidWaterNo();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("callFromActivityType", "301");
                        // onActivityResult does not check this request code; any RESULT_OK
                        // reloads.
                        IntentUtil.intentBundleStartToActivityResult(
                                activity,
                                WfsAddWaterNumberActivity.class,
                                bundle,
                                301);

                    }
                }
        );

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            {

                // The list is saved and RESULT_OK set before the default back handling closes the
                // screen, so the main screen reloads the edited list.
                saveValidWaterNo();
                setResult(RESULT_OK);

            }
            break;

        }

        return super.onKeyDown(keyCode, event);
    }

    private void saveValidWaterNo(){
        SharedPreferences.Editor mEditor = prefs.edit();
        // The adapter's list replaces the field, so later edit-mode toggles rebuild from what was
        // saved.
        waterNoItemList = adapter.getWfsWaterNoItemList();

        // Passing null to putString removes the key, so an emptied list makes the main screen read
        // the "" default and hide its number.
        if(waterNoItemList!=null && waterNoItemList.size()>0){
            // Serialize to json String
            String toJson = new Gson().toJson(waterNoItemList);

            mEditor.putString("wfsWaterNoItemList", toJson);
        }else{
            mEditor.putString("wfsWaterNoItemList", null);
        }
        // commit writes synchronously, so the list is stored before the main screen rereads it on
        // return.
        mEditor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            getSaveWaterNoItemList();
        }

    }
}

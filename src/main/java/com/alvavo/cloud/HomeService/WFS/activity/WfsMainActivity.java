/*
 * Shows the main water-fee screen from a JSON list of saved water-number items kept under
 * "wfsWaterNoItemList" in the "CSCP" preferences, displaying the item flagged as last selected.
 * The apply and search buttons check whether a number is shown. With none, they open the
 * add-number screen for a result. With one, they go straight to the apply or fee-search screen
 * with the selected alias and number. The pick-up button opens the picking screen for a result.
 * Any RESULT_OK coming back rereads the preferences, so the shown selection follows whatever the
 * other screens saved.
 */
package com.alvavo.cloud.HomeService.WFS.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.WFS.vo.WfsWaterNoItem;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.util.List;

/**
 * 自來水費查詢
 *
 * 重點說明：
 * 1. 使用者可申辦水號、查詢水費，或選取已儲存的水號。
 * 2. 已儲存的水號項目從 SharedPreferences 讀取，並顯示最後選定的水號。
 */
public class WfsMainActivity extends AppCompatActivity {

    private LinearLayout applyWaterNumberBtn, searchWaterNumberBtn, pickupWaterNumberBtn;
    private TextView aliasName, waterNumber, waterNumberTitle;

    private List<WfsWaterNoItem> waterNoItemList;
    public SharedPreferences prefs;
    /**
     * Request codes that tell apart which button started a child screen for a result.
     */
    private final int applyWaterNoRequestCode = 21;
    private final int searchWaterNoRequestCode = 22;
    private final int pickupWaterNoRequestCode = 23;

    /**
     * Water number of the item flagged last selected. It stays "" until the saved list holds such
     * an item. A reload that finds a list with no flagged item resets it to "" and clears the
     * shown alias and number.
     */
    private String selectedWaterNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wfs_main);
        pickupWaterNumberBtn = (LinearLayout)findViewById(R.id.pickupWaterNumberBtn);
        waterNumberTitle = (TextView)findViewById(R.id.waterNumberTitle);

        aliasName = (TextView)findViewById(R.id.aliasName);
        waterNumber = (TextView)findViewById(R.id.waterNumber);

        applyWaterNumberBtn = (LinearLayout)findViewById(R.id.applyWaterNumberBtn);
        searchWaterNumberBtn = (LinearLayout)findViewById(R.id.searchWaterNumberBtn);
        // The list must be read after every view above is looked up, because it sets their
        // visibility and text. The click handlers read waterNumber only when clicked, so the order
        // against setOnClick does not matter.
        getSaveWaterNoItemList();
        setOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "自來水費查詢", null );
    }

    private void getSaveWaterNoItemList(){
        String toJson = "";
        // Same preferences file and key that the picking screen writes back to, which keeps both
        // screens on one shared list.
        prefs = getSharedPreferences("CSCP", MODE_PRIVATE);
        toJson = prefs.getString("wfsWaterNoItemList", "");

        // With no stored list there is nothing to pick, so the title and pick-up button are hidden
        // along with the number. Clearing the text matters because the click handlers treat empty
        // text as having no number.
        if (toJson == null || toJson.equals("")) {
            //沒有本地的水號列表資料
            aliasName.setVisibility(View.GONE);
            waterNumber.setVisibility(View.GONE);
            aliasName.setText(null);
            waterNumber.setText(null);
            waterNumberTitle.setVisibility(View.GONE);
            pickupWaterNumberBtn.setVisibility(View.GONE);
            return;
        }


        //有本地的水號列表資料 且 有選定一個要查詢的水號，則在畫面中會顯示出選定的水號
        java.lang.reflect.Type listType = new TypeToken<List<WfsWaterNoItem>>() {}.getType();
        // A null or empty parsed list skips the loop and falls through to the reset below.
        waterNoItemList = JsonParserUtil.<WfsWaterNoItem>getListofGson(toJson, listType);
        if(waterNoItemList!=null && waterNoItemList.size()>0){
            // The first flagged item wins, because the method returns right after showing it, so
            // later flagged items are ignored.
            for(WfsWaterNoItem item : waterNoItemList){
                if(item.isLastSelected()){
                    //判斷有選定一個要查詢的水號
                    selectedWaterNo = item.getWaterNo();
                    waterNumber.setVisibility(View.VISIBLE);

                    // Without an alias the number shows bare. With one, the number is wrapped in
                    // parentheses, e.g. alias "Home" and number "1-23" show "Home" and "(1-23)".
                    // This is why the handlers pass selectedWaterNo onward rather than the shown
                    // text.
                    if(item.getAliasName()==null || item.getAliasName().equals("")) {
                        aliasName.setVisibility(View.GONE);
                        aliasName.setText(null);
                        waterNumber.setText(selectedWaterNo);
                    }else{
                        aliasName.setVisibility(View.VISIBLE);
                        aliasName.setText(item.getAliasName());
                        waterNumber.setText("("+selectedWaterNo+")");
                    }
                    waterNumberTitle.setVisibility(View.VISIBLE);
                    pickupWaterNumberBtn.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        // A list with no flagged item clears the selection. The title and pick-up button keep
        // their current visibility.
        selectedWaterNo = "";
        aliasName.setVisibility(View.GONE);
        waterNumber.setVisibility(View.GONE);
        aliasName.setText(null);
        waterNumber.setText(null);
    }

    public void setOnClick(){


        applyWaterNumberBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // setText(null) leaves a TextView with empty text, so every reset path
                        // above makes this check route to the add screen.
                        String wfsWaterNo = waterNumber.getText().toString().trim();
                        if(wfsWaterNo.equals("")) {
                            Bundle bundle = new Bundle();
                            // The add screen gets "201" under callFromActivityType. The search
                            // button sends "101" and the picking screen "301", so the value tells
                            // the three calling flows apart.
                            bundle.putString("callFromActivityType", "201");
                            IntentUtil.intentBundleStartToActivityResultBottomUp(
                                    WfsMainActivity.this,
                                    WfsAddWaterNumberActivity.class,
                                    bundle,
                                    applyWaterNoRequestCode);

                        }else{
                            Bundle bundle = new Bundle();
                            // A hidden alias was cleared with null, so this passes "" when the
                            // item has no alias.
                            bundle.putString("aliasName", aliasName.getText().toString().trim());
                            bundle.putString("waterNo", selectedWaterNo);
                            IntentUtil.intentBundleStartToActivity(
                                    WfsMainActivity.this,
                                    WfsApplyNumberActivity.class,
                                    bundle);

                        }

                    }
                }
        );

        searchWaterNumberBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        String wfsWaterNo = waterNumber.getText().toString().trim();
                        if(wfsWaterNo.equals("")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("callFromActivityType", "101");
                            IntentUtil.intentBundleStartToActivityResultBottomUp(
                                    WfsMainActivity.this,
                                    WfsAddWaterNumberActivity.class,
                                    bundle,
                                    searchWaterNoRequestCode);

                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString("aliasName", aliasName.getText().toString().trim());
                            bundle.putString("waterNo", selectedWaterNo);
                            IntentUtil.intentBundleStartToActivity(
                                    WfsMainActivity.this,
                                    WfsWaterFeeSearchActivity.class,
                                    bundle);

                        }

                    }
                }
        );

        pickupWaterNumberBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Started without extras, so the picking screen's waterNo extra stays
                        // unset.
                        IntentUtil.intentStartToActivityResult(
                                WfsMainActivity.this,
                                WfsPickupWaterNumberActivity.class,
                                pickupWaterNoRequestCode);
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches reload the list, so any child returning RESULT_OK refreshes the shown
        // number. Other result codes leave the screen as it was.
        if(resultCode == RESULT_OK) {
            if(requestCode == pickupWaterNoRequestCode) {
                getSaveWaterNoItemList();
            }else{
                getSaveWaterNoItemList();
            }
        }
    }
}

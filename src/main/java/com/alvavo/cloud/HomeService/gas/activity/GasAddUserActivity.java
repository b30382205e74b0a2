/*
 * Category-selection step for adding a gas user. On creation it reads the calling flow from the
 * callFromActivityType extra. In the input-record flow, if the stored selected user already has a
 * category, it skips the list and opens GasAddUserInputActivity with that user's category and
 * name. Otherwise it fetches categories with a GET request, lists them with the first one chosen,
 * and on Next passes the chosen category and name to the input screen. Back and close return to an
 * earlier screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.alvavo.cloud.HomeService.gas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.HomeServiceApiList;
import com.alvavo.cloud.HomeService.gas.GasBaseActivity;
import com.alvavo.cloud.HomeService.gas.adapter.GasCategoryAdapter;
import com.alvavo.cloud.HomeService.gas.vo.TgsCategory;
import com.alvavo.cloud.HomeService.gas.vo.TgsUser;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GasAddUserActivity extends GasBaseActivity
        implements GasCategoryAdapter.GasCategoryClickListener
{
    private RecyclerView gasCategoryRecycler;
    private GasCategoryAdapter gasCategoryAdapter;
    private View nextBtn;
    private View closeBtn;

    /**
     * Index into categoryList of the chosen entry. It is reset to 0 whenever the list loads, and
     * onItemClick keeps it in step with the adapter's choose flags.
     */
    private int selectCate;
    private ArrayList<TgsCategory> categoryList;

    /**
     * Defaults to empty so the equals checks below never run on null when no extra is passed.
     */
    private String callFromType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_add_user);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            callFromType = extras.getString("callFromActivityType", "");
        }

        gasCategoryRecycler = findViewById(R.id.gas_category_recycler);
        nextBtn = findViewById(R.id.nextBtn);
        closeBtn = findViewById(R.id.closeBtn);

        closeBtn.setOnClickListener(view -> {
            Intent intent = new Intent(activity, GasMainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        // The stored selected user is JSON; the null check below covers the case where nothing was
        // parsed from it.
        String prefsGasSelectUser = prefs.getString(SP_GAS_SELECT_USER, "");
        TgsUser prefsTgsUser = gson.fromJson(prefsGasSelectUser, TgsUser.class);

        // 已選用戶已有類別時，直接進入輸入頁
        if(callFromType.equals(FROM_INPUT_RECORD)
                && prefsTgsUser != null
                && prefsTgsUser.tgsCategory != null && !prefsTgsUser.tgsCategory.isEmpty()) {
            // This branch skips the category request, so in this instance nextBtn never gets a
            // listener and categoryList stays unset.
            Intent intent = new Intent(activity, GasAddUserInputActivity.class);
            intent.putExtra("callFromActivityType", callFromType);
            intent.putExtra("tgsCategory", prefsTgsUser.tgsCategory);
            intent.putExtra("tgsName", prefsTgsUser.tgsName);
            startActivity(intent);

        } else {
            reqCategory();
        }
    }

    private void reqCategory() {
        LoadingUtil.showLoading(activity);

        // The category request sends no parameters.
        HashMap<String, String> requestParams = new HashMap<>();

        ApiRequest.connectionApi(this,
                HomeServiceApiList.tgsCateUrl,
                requestParams,
                new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                Gson gson = new Gson();
                // The response is parsed straight into the field. A null or empty result leaves
                // the list unshown and gives Next no listener.
                categoryList = gson.fromJson(
                        requestResult,
                        new TypeToken<List<TgsCategory>>(){}.getType());

                if(categoryList != null && !categoryList.isEmpty()) {
                    // The first category starts as chosen, matching setChoose(true) on index 0 in
                    // setGasCategoryAdapter.
                    selectCate = 0;

                    setGasCategoryAdapter();
                    setCateOnClick();
                }

                // The loading spinner is closed on the UI thread whether or not categories
                // arrived.
                runOnUiThread(LoadingUtil::closeLoading);
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // On a connection failure only the spinner is closed and the error is logged; the
                // list stays empty.
                runOnUiThread(LoadingUtil::closeLoading);
                CustomLogUtil.d(activity.getClass(), "error status = " + status);
                CustomLogUtil.d(activity.getClass(), "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    private void setGasCategoryAdapter() {
        // Needs a non-empty list, which the caller has already checked.
        categoryList.get(0).setChoose(true);
        // This constructor lays the items out vertically.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this);
        gasCategoryRecycler.setLayoutManager(horizontalLayoutManagaer);
        gasCategoryAdapter = new GasCategoryAdapter(GasAddUserActivity.this, categoryList, GasAddUserActivity.this);
        gasCategoryRecycler.setAdapter(gasCategoryAdapter);
    }

    private void setCateOnClick() {
        // selectCate is read at click time, so the latest choice is sent. For example, tapping
        // item 2 and then Next passes the category and name of categoryList.get(2).
        nextBtn.setOnClickListener(view -> {
            Intent intent = new Intent(activity, GasAddUserInputActivity.class);
            intent.putExtra("callFromActivityType", callFromType);
            intent.putExtra("tgsCategory", categoryList.get(selectCate).tgsCategory);
            intent.putExtra("tgsName", categoryList.get(selectCate).tgsName);
            startActivity(intent);
        });
    }

    @Override
    public void onItemClick(int position, int oldPosition) {
        if(position != oldPosition) {
            categoryList.get(position).setChoose(true);
            categoryList.get(oldPosition).setChoose(false);
            gasCategoryAdapter.notifyDataSetChanged();

            selectCate = position;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent;

        // Returns to the edit screen when that screen started this flow, and to the main gas
        // screen otherwise, clearing the activities above the target.
        if(callFromType.equals(FROM_EDIT_USER)) {
            intent = new Intent(activity, GasEditUserActivity.class);

        } else {
            intent = new Intent(activity, GasMainActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}

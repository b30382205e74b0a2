/*
 * Lists the stored gas accounts and switches between a selection mode and an edit mode, saving the
 * list when editing ends. onStart rebuilds dataList from "SP_GAS_USER_LIST", or from the single
 * selected account when no list is stored, and marks the selected entry by matching tgsNo and
 * nickname. The edit button's label holds the mode: "編輯" enters edit mode and "完成" returns to
 * selection mode and writes the list and selected entry back to preferences. The same dataList
 * instance goes to every UserAdapter, so any changes an adapter makes to it are what gets saved.
 */
package com.alvavo.cloud.HomeService.gas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.gas.GasBaseActivity;
import com.alvavo.cloud.HomeService.gas.adapter.UserAdapter;
import com.alvavo.cloud.HomeService.gas.vo.TgsUser;
import com.alvavo.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class GasEditUserActivity extends GasBaseActivity {

    private RecyclerView recyclerView;
    private ImageView fab;
    private TextView editBtn;
    private UserAdapter myAdapter;
    private View backBtn;

    /**
     * Created in onStart; the edit handler and getSelectedUserPos read it and expect onStart to
     * have run.
     */
    private List<TgsUser> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_edit_user);

        recyclerView = findViewById(R.id.recycler_view);
        editBtn = findViewById(R.id.editBtn);
        // 透過LayoutManager方法將其呈現成列表
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);

        // 設定方向為vertical垂直，而預設為vertical垂直
        linearLayout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayout);

        fab = findViewById(R.id.fab);
        // Opens the add screen with callFromActivityType "edit_user"; onStart reloads the list
        // when this screen returns to the foreground.
        fab.setOnClickListener(view -> {
            Intent gasAddUserActivity = new Intent(activity, GasAddUserActivity.class);
            gasAddUserActivity.putExtra("callFromActivityType", "edit_user");
            startActivity(gasAddUserActivity);
        });

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v -> finish());

        editBtn.setOnClickListener(v -> {
            // The label text is the only mode state, so changing either label string changes which
            // branch runs.
            if(editBtn.getText().toString().trim().equals("編輯")){
                editBtn.setText("完成");
                fab.setVisibility(View.GONE);
                // Edit mode passes -1 as the selected position and hides the add button.
                myAdapter = new UserAdapter(activity, dataList, -1, true);
                recyclerView.setAdapter(myAdapter);
            }else{
                editBtn.setText("編輯");
                fab.setVisibility(View.VISIBLE);
                myAdapter = new UserAdapter(activity, dataList, getSelectedUserPos(), false);
                recyclerView.setAdapter(myAdapter);

                // An empty list clears both keys, which the other gas screens treat as having no
                // account.
                if(dataList.isEmpty()){
                    prefs.edit()
                            .putString("SP_GAS_USER_LIST", "")
                            .putString("SP_GAS_SELECT_USER", "").commit();
                }else{
                    String userList = gson.toJson(dataList);
                    // getSelectedUserPos falls back to 0, so if the stored selected account is no
                    // longer in the list, the first entry is saved as selected.
                    String selectUser = gson.toJson(dataList.get(getSelectedUserPos()));

                    // commit writes both keys together and synchronously, before the handler
                    // returns.
                    prefs.edit()
                            .putString("SP_GAS_USER_LIST", userList)
                            .putString("SP_GAS_SELECT_USER", selectUser).commit();
                }
            }
        });
    }

    /**
     * Linear search for the stored selected account in dataList; returns 0 when nothing matches,
     * and expects a selected account to be stored, since the parsed value's fields are read.
     */
    private int getSelectedUserPos() {
        String selectUser = prefs.getString("SP_GAS_SELECT_USER", "");
        TgsUser user = gson.fromJson(selectUser, TgsUser.class);

        int pos = 0;
        for (int i = 0; i < dataList.size(); i++) {
            // Both tgsNo and nickname must match; with duplicates, the first match wins.
            if(dataList.get(i).tgsNo.equals(user.tgsNo) && dataList.get(i).nickname.equals(user.nickname)){
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    protected void onStart() {
        super.onStart();

        String userList = prefs.getString("SP_GAS_USER_LIST", "");
        String selectUser = prefs.getString("SP_GAS_SELECT_USER", "");
        TgsUser user = gson.fromJson(selectUser, TgsUser.class);

        if(!userList.isEmpty()){

            dataList = gson.fromJson(userList, new TypeToken<List<TgsUser>>(){}.getType());

            int pos = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if(dataList.get(i).tgsNo.equals(user.tgsNo) && dataList.get(i).nickname.equals(user.nickname)){
                    pos = i;
                    break;
                }
            }

            myAdapter = new UserAdapter(activity, dataList, pos, false);
            recyclerView.setAdapter(myAdapter);
        }else{
            // With no stored list, a one-entry list is built from the selected account when it
            // exists, or an empty list when none is stored.
            dataList = new ArrayList<>();
            if(user != null){
                dataList.add(user);
            }
            myAdapter = new UserAdapter(activity, dataList, 0, false);
            recyclerView.setAdapter(myAdapter);
        }
    }

}

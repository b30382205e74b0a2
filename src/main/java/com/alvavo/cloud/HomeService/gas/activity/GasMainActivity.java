/*
 * Entry screen of the gas section: three buttons open bill inquiry, meter-reading submission and
 * account editing, and a header shows the selected account. onStart refreshes the header each time
 * the screen comes back to the foreground, so choices made on the other screens appear. The edit
 * button is visible only while a selected account is stored in preferences.
 */
package com.alvavo.cloud.HomeService.gas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvavo.cloud.HomeService.gas.GasBaseActivity;
import com.alvavo.cloud.HomeService.gas.vo.TgsUser;
import com.alvavo.cloud.R;

public class GasMainActivity extends GasBaseActivity {

    View billInquireBtn;
    View report_degree_btn;
    View editUserInfoBtn;

    TextView userNicknameTV;
    TextView userNumTV;
    View backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_main);

        billInquireBtn = findViewById(R.id.billInquireBtn);
        report_degree_btn = findViewById(R.id.report_degree_btn);
        editUserInfoBtn = findViewById(R.id.editUserInfoBtn);

        userNicknameTV = findViewById(R.id.userNicknameTV);
        userNumTV = findViewById(R.id.userNumTV);

        backBtn = findViewById(R.id.backBtn);

        // Listeners are attached once here; onStart only updates the header text and the edit
        // button's visibility.
        setClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        String selectUser = prefs.getString("SP_GAS_SELECT_USER", "");
        if(!selectUser.isEmpty()){
            editUserInfoBtn.setVisibility(View.VISIBLE);
            TgsUser user = gson.fromJson(selectUser, TgsUser.class);
            // An empty nickname or number clears that view's text.
            if(!user.nickname.isEmpty()){
                userNicknameTV.setText(user.nickname);
            }else{
                userNicknameTV.setText("");
            }
            if(!user.tgsNo.isEmpty()){
                // The number is wrapped in parentheses, e.g. tgsNo "123" shows as "(123)".
                userNumTV.setText(String.format("(%s)", user.tgsNo));
            }else{
                userNumTV.setText("");
            }
        }else{
            userNicknameTV.setText("");
            userNumTV.setText("");
            // With no stored account, editing is not offered; the bill and reading screens send
            // the user to the add screen themselves.
            editUserInfoBtn.setVisibility(View.GONE);
        }


    }

    private void setClick() {
        backBtn.setOnClickListener(v -> finish());

        billInquireBtn.setOnClickListener(v -> startActivity(new Intent(activity, GasBillInquireActivity.class)));
        report_degree_btn.setOnClickListener(v -> startActivity(new Intent(activity, GasInputRecordActivity.class)));
        editUserInfoBtn.setOnClickListener(v -> startActivity(new Intent(activity, GasEditUserActivity.class)));
    }
}

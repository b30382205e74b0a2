/*
 * Settings screen that shows the app version, opens the bus group editor, and drives a switch for
 * public-channel push notifications. onCreate finds the views, sets the switch from stored state,
 * and only then attaches the listener, so the initial setChecked sends no server request. Toggling
 * the switch asks ConfirmSubscription to register or unregister. On failure the callback flips the
 * switch back and raises isFail, so the change event that follows is absorbed instead of sending
 * another request. Without an auth code, turning the switch on is refused and a registration
 * prompt appears.
 */
package com.alvavo.cloud.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvavo.cloud.BuildConfig;
import com.alvavo.cloud.Bus.activity.BusGroupEditActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.fcm.InstanceIDService;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;

public class BasicSettingActivity extends AppCompatThemedActivity {

    private ConstraintLayout busGroupSettingLayout;

    private Switch basic_setting_notify_switch;
    private TextView version;
    /**
     * Set by the failure callback just before it reverts the switch; the next change event clears
     * it instead of contacting the server.
     */
    private boolean isFail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_setting);
        setToolBar();
        findView();
        setView();
        onClick();
        // Must run before onCheck: setting the initial state after the listener is attached would
        // send a subscribe or unsubscribe request every time the screen opens.
        isHaveAuthCode();
        onCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this,"基本設定",null);
    }

    private void findView() {
        activity =this;
        busGroupSettingLayout = findViewById(R.id.bus_group_setting_layout);
        basic_setting_notify_switch = findViewById(R.id.basic_setting_notify_switch);
        version = findViewById(R.id.version);
    }

    private void setView() {
        version.setText(String.format(getResources().getString(R.string.version_value), BuildConfig.VERSION_NAME));
    }

    private void onClick() {
        busGroupSettingLayout.setOnClickListener(view -> {
            startActivity(new Intent(this, BusGroupEditActivity.class));
        });
    }

    private void onCheck() {
        basic_setting_notify_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Log.e("test", "success");
                if (isFail) {
                    // switch was reset after a failed unsubscription
                    isFail = false;
                } else if (ProfileStorageUtil.getInstance().getAuthCode().isEmpty()) {
                    buttonView.setChecked(false);
                    askRegDialog();
                } else {
                    ConfirmSubscription.subscriptionNotification(activity, true, basicSettingCallBack());
                }
            } else {
                Log.e("test", "fail");
                // An uncheck by the user sends the unsubscribe request, while an uncheck caused by
                // a failed subscribe only clears the flag.
                if(!isFail)
                ConfirmSubscription.subscriptionNotification(activity, false, basicSettingCallBack());
                else{
                    isFail = false;
                }
            }
        });
    }

    private void setToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(this, getResources().getString(R.string.nav_footer_setting));
    }


    private void isHaveAuthCode() {
        if(ProfileStorageUtil.getInstance().getAuthCode().isEmpty()) {
            basic_setting_notify_switch.setChecked(false);
        } else {
            // ConfirmSubscription writes this preference file after a successful request, so the
            // switch shows the last confirmed state and defaults to off.
            SharedPreferences pref = getSharedPreferences("subscription", MODE_PRIVATE);
            boolean isPublicSub = pref.getBoolean("isPublicSub", false);

            if(isPublicSub) basic_setting_notify_switch.setChecked(true);
            else basic_setting_notify_switch.setChecked(false);
        }
    }

    private void askRegDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.auth_code_reg));
        builder.setCancelable(false);

        // Only the Yes button starts registration. Either choice closes the dialog, and
        // setCancelable(false) means it cannot be dismissed any other way.
        builder.setPositiveButton("是", (dialog, which) -> {
            InstanceIDService.addToken(BasicSettingActivity.this, false);
            dialog.dismiss();
        });

        builder.setNegativeButton("否", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private IBasicSetting basicSettingCallBack(){
        return new IBasicSetting() {
            @Override
            public void regNotificationFail(boolean status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFail = true;
                        // status is the state that was requested, so setChecked(!status) restores
                        // the previous position and fires one change event for the listener to
                        // absorb. Posted to the UI thread because it touches the switch.
                        basic_setting_notify_switch.setChecked(!status);
                    }
                });
            }
        };
    }
}

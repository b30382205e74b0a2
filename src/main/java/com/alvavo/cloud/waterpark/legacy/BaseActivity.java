/*
 * Base for the legacy screens: onCreate stores the activity itself, opens the CSCP
 * SharedPreferences in private mode and obtains a Message. Subclasses can rely on these fields
 * only after calling super.onCreate. isShowMessage forwards text to IpnMessageUtil.
 */
package com.alvavo.cloud.waterpark.legacy;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.alvavo.cloud.utils.IpnMessageUtil;

public abstract class BaseActivity extends FragmentActivity {

    protected ProgressDialog loadingPage;
    public SharedPreferences prefs;
    public Message msg = null;
    public FragmentActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        prefs = getSharedPreferences("CSCP", MODE_PRIVATE);
        msg = Message.obtain();
    }

    protected void isShowMessage(String msg) {
        IpnMessageUtil.isShowMessage(this, msg);
    }
}

/*
 * Lets the user switch four message channels on or off and stores each choice as a boolean in the
 * private SharedPreferences file "CSCP", under keys msgChannel01 to msgChannel04. On creation the
 * activity binds its views and the preferences, copies the stored flags into the checkboxes, and
 * wires each row to flip its checkbox. Toggling only changes the checkboxes in memory. The flags
 * are written back only when the back key is pressed: onKeyDown saves all four, commits, returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.alvavo.cloud.msgSetting.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

public class MsgFilterActivity extends AppCompatActivity {

    /**
     * Tappable rows; each row toggles the checkbox with the same number.
     */
    private RelativeLayout check01, check02, check03, check04;
    /**
     * Checkbox states are the pending channel settings and reach the preferences only in
     * onKeyDown.
     */
    private CheckBox checkBox01, checkBox02, checkBox03, checkBox04;
    /**
     * Assigned in findViewByID and read by both setChannelOnOff and onKeyDown.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_filter);
        // findViewByID must run before setChannelOnOff because it assigns prefs and the checkbox
        // fields that setChannelOnOff dereferences.
        findViewByID();
        setChannelOnOff();
        setOnClickListener();
    }

    @Override
    protected void onResume() {
        // Logs the analytics event each time the screen returns to the foreground, not just on
        // first creation.
        super.onResume();
        //Firebase 通知
        FirebaseAnalyticsService.setLogEvent(this, "通知訊息", null);
    }

    /**
     * A key that has never been saved reads as true, so on first use all four channels show as
     * enabled.
     */
    private void setChannelOnOff(){
        boolean msgChannel01 = prefs.getBoolean("msgChannel01", true);
        boolean msgChannel02 = prefs.getBoolean("msgChannel02", true);
        boolean msgChannel03 = prefs.getBoolean("msgChannel03", true);
        boolean msgChannel04 = prefs.getBoolean("msgChannel04", true);
        if(msgChannel01)
            checkBox01.setChecked(true);
        else
            checkBox01.setChecked(false);
        if(msgChannel02)
            checkBox02.setChecked(true);
        else
            checkBox02.setChecked(false);
        if(msgChannel03)
            checkBox03.setChecked(true);
        else
            checkBox03.setChecked(false);
        if(msgChannel04)
            checkBox04.setChecked(true);
        else
            checkBox04.setChecked(false);
    }

    /**
     * Each click inverts the matching checkbox: a checked box becomes unchecked and an unchecked
     * one becomes checked.
     */
    private void setOnClickListener(){
        check01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox01.isChecked()){
                    checkBox01.setChecked(false);
                }else {
                    checkBox01.setChecked(true);
                }
            }
        });
        check02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox02.isChecked()){
                    checkBox02.setChecked(false);
                }else {
                    checkBox02.setChecked(true);
                }
            }
        });
        check03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox03.isChecked()){
                    checkBox03.setChecked(false);
                }else {
                    checkBox03.setChecked(true);
                }
            }
        });
        check04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox04.isChecked()){
                    checkBox04.setChecked(false);
                }else {
                    checkBox04.setChecked(true);
                }
            }
        });
    }

    private void findViewByID(){
        // Opens the preferences here, alongside the view lookups, so prefs is ready before any
        // read or write.
        prefs = getSharedPreferences("CSCP", MODE_PRIVATE);
        check01 = findViewById(R.id.check01);
        check02 = findViewById(R.id.check02);
        check03 = findViewById(R.id.check03);
        check04 = findViewById(R.id.check04);
        checkBox01 = findViewById(R.id.checkBox01);
        checkBox02 = findViewById(R.id.checkBox02);
        checkBox03 = findViewById(R.id.checkBox03);
        checkBox04 = findViewById(R.id.checkBox04);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key saves; every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //存入SharedPreference通知頻道設定
            SharedPreferences.Editor editor = prefs.edit();
            if(checkBox01.isChecked()){
                editor.putBoolean("msgChannel01", true);
            }else {
                editor.putBoolean("msgChannel01", false);
            }
            if(checkBox02.isChecked()){
                editor.putBoolean("msgChannel02", true);
            }else {
                editor.putBoolean("msgChannel02", false);
            }
            if(checkBox03.isChecked()){
                editor.putBoolean("msgChannel03", true);
            }else {
                editor.putBoolean("msgChannel03", false);
            }
            if(checkBox04.isChecked()){
                editor.putBoolean("msgChannel04", true);
            }else {
                editor.putBoolean("msgChannel04", false);
            }
            // commit writes synchronously, so the four values are stored before the result is
            // returned and the activity finishes.
            editor.commit();
            // The intent carries no extras; the caller learns only the result code.
            Intent intent = new Intent();
            // RESULT_OK tells the caller that settings were saved.
            setResult(RESULT_OK, intent);
            finish();
            // Returning true consumes the back key, so the default back handling does not run a
            // second time after finish.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

/*
 * Lets the user pick one of three themes and then opens MainActivity. Each colour button maps to a
 * fixed index into AppTheme.values() and applies that theme through applyTheme from
 * AppCompatThemedActivity. OK starts MainActivity with NEW_TASK and CLEAR_TOP flags and does not
 * finish this page.
 */
package com.alvavo.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.theme.AppTheme;

public class OneActivity extends AppCompatThemedActivity {
    Activity activity;
    Button btn_black, btn_red, btn_green, btn_ok;
    /**
     * values() follows the enum's declaration order, so reordering AppTheme changes which theme
     * each button gives. Indexes 0 to 2 need at least three constants, otherwise the array access
     * throws.
     */
    AppTheme[] themes = AppTheme.values();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = OneActivity.this ;
        setContentView(R.layout.activity_one);

        btn_ok = findViewById(R.id.btn_ok);
        btn_black = findViewById(R.id.btn_black);
        btn_red = findViewById(R.id.btn_red);
        btn_green = findViewById(R.id.btn_green);

        btn_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAppTheme(0);
            }
        });

        btn_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAppTheme(1);
            }
        });
        btn_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAppTheme(2);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * No bounds check: the index goes straight into the array.
     */
    private void setAppTheme(int index) {
        applyTheme(themes[index]);
    }
}

/*
 * Base activity for the gas screens. On creation it builds a Gson instance and opens the private
 * "CSCP" SharedPreferences, which subclasses use to read and write the selected user and the user
 * list as JSON under the two SP_ keys. It also makes the status bar transparent with dark icons
 * and logs an analytics event on every resume. Subclasses must call super.onCreate first, because
 * prefs and gson stay null until then.
 */
package com.alvavo.cloud.HomeService.gas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

public class GasBaseActivity extends AppCompatActivity {
    /**
     * Holds the instance itself so subclasses can pass it wherever an Activity or Context is
     * needed.
     */
    public Activity activity = GasBaseActivity.this;
    public SharedPreferences prefs;
    public Gson gson;

    /**
     * These values travel in the callFromActivityType extra, so later screens know which flow
     * started them and where to return.
     */
    protected final String FROM_BILL = "bill";
    protected final String FROM_INPUT_RECORD = "input_record";
    protected final String FROM_EDIT_USER = "edit_user";

    protected final String SP_GAS_SELECT_USER = "SP_GAS_SELECT_USER";
    protected final String SP_GAS_USER_LIST = "SP_GAS_USER_LIST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gson = new Gson();
        prefs = this.getSharedPreferences("CSCP", Context.MODE_PRIVATE);

        setStatusBarAndTitleBarStyle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(GasBaseActivity.this, "\u74e6\u65af\u670d\u52d9"
                , null);
    }

    private void setStatusBarAndTitleBarStyle() {
        // Set status bar color and style
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Set Status bar icons to dark
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}

/*
 * Splash screen that shows the logo layout, logs a screen event on each resume, and after a
 * three-second delay finishes itself and opens MainActivity. The delay is a delayed message posted
 * to an inner Handler subclass. onDestroy clears pending messages, so leaving the screen early
 * does not open MainActivity later.
 */
package com.alvavo.cloud.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;

import java.lang.ref.WeakReference;

public class LogoMainActivity extends AppCompatActivity {

    private logoHandler logoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_main);
        // The handler is created before run(), so the thread always finds it set; it was
        // constructed on the main thread, so its messages are handled there.
        logoHandler = new logoHandler(this);
        run();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "首頁", null);
    }

    @Override
    protected void onDestroy() {
        logoHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 等待 3 秒後進入主畫面
     */
    private void run() {

        // The thread only posts the delayed message; the wait and the screen change happen on the
        // handler's thread.
        new Thread() {
            @Override
            public void run() {
                logoHandler.sendEmptyMessageDelayed(1, 3000);
            }
        }.start();
    }

    public class logoHandler extends Handler {

        /**
         * A weak reference lets the message be skipped if the activity has already been collected.
         */
        private WeakReference<Activity> logoActivity;

        logoHandler(Activity logoActivity) {
            this.logoActivity = new WeakReference<>(logoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = logoActivity.get();
            if (activity != null) {

                // Message 1 is the only one handled; finish() is called before the start call, and
                // both act on the outer activity.
                if (msg.what == 1) {
                    finish();
                    IntentUtil.intentStartToActivity(LogoMainActivity.this, MainActivity.class);

                }
            }
        }
    }
}

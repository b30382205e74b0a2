/*
 * Menu screen for the zoo section: each of eleven text entries opens its own zoo screen. onCreate
 * binds the entries in findView and then attaches the listeners in setOnClick. That order is
 * required, since the listeners are set on the bound fields. No data is loaded here, and the
 * opened screens get no extras.
 */
package com.alvavo.cloud.Zoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

public class ZooIntroActivity extends AppCompatThemedActivity {
    /**
     * Each entry pairs with one target screen in setOnClick; for example, guestPay opens
     * ZooGuestPayActivity and links opens ZooLinksActivity.
     */
    private TextView areaInfo, openTime, guestPay, preferent, visitPark, locker, babyCar, notice, qa, links, zooAbout; // 變數區
    public static String connectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is the inherited field that the click listeners use as the Context for their
        // Intents, so it is set before setOnClick runs.
        activity = this;
        setContentView(R.layout.activity_zoo_intro);

        findView();
        setOnClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs on every return to the foreground, under the same event name as the other zoo
        // screens, with no parameters.
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * Each listener builds an explicit Intent to one activity class and starts it through the
     * inherited activity field, with no extras and no flags. Adding an entry means a new field, a
     * binding in findView and a listener here.
     */
    private void setOnClick() {
        areaInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooAreaInfoMainActivity.class);
                activity.startActivity(intent);
            }
        });

        openTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooOpenTimeActivity.class);
                activity.startActivity(intent);
            }
        });

        guestPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooGuestPayActivity.class);
                activity.startActivity(intent);
            }
        });

        preferent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooPreferentActivity.class);
                activity.startActivity(intent);
            }
        });
        visitPark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooVisitParkActivity.class);
                activity.startActivity(intent);
            }
        });

        locker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooLockerActivity.class);
                activity.startActivity(intent);
            }
        });

        babyCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooBabyCarActivity.class);
                activity.startActivity(intent);
            }
        });

        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooNoticeActivity.class);
                activity.startActivity(intent);
            }
        });

        qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooQAActivity.class);
                activity.startActivity(intent);
            }
        });

        links.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooLinksActivity.class);
                activity.startActivity(intent);
            }
        });

        zooAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooAboutActivity.class);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Each ID has to exist in activity_zoo_intro as a TextView. A missing ID leaves its field
     * null, and setOnClick then fails when it sets that field's listener.
     */
    private void findView() {
        areaInfo = (TextView) findViewById(R.id.areaInfo);
        openTime = (TextView) findViewById(R.id.openTime);
        guestPay = (TextView) findViewById(R.id.guestPay);
        preferent = (TextView) findViewById(R.id.preferent);
        visitPark = (TextView) findViewById(R.id.visitPark);
        locker = (TextView) findViewById(R.id.locker);
        babyCar = (TextView) findViewById(R.id.babyCar);
        notice = (TextView) findViewById(R.id.notice);
        qa = (TextView) findViewById(R.id.qa);
        links = (TextView) findViewById(R.id.links);
        zooAbout = (TextView) findViewById(R.id.zooAbout);
    }
}

/*
 * Checks the settings activity's push-subscription switch against the StandIn server. Each click
 * sends one AppService request, and the test waits for the toast reporting the reply before it
 * reads the switch, the isPublicSub flag in the subscription preferences and the recorded request
 * parameters. Requests are read by index in the order the server recorded them, so earlier calls
 * in the same test shift the indices. The auth code and device token stored in ProfileStorageUtil
 * decide what a click does. With an auth code it subscribes or unsubscribes; without one it first
 * offers to register the device.
 */
package com.alvavo.cloud.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.alvavo.cloud.Bus.activity.BusGroupEditActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.utils.ProfileStorageUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.StandInServer;

/** The settings screen from the drawer: the public push channel switch and the way to the bus groups. */
@RunWith(RobolectricTestRunner.class)
public class BasicSettingTest {

    /**
     * Every push call goes to this one path; the ask parameter tells them apart.
     */
    private static final String APP_SERVICE = "/nms/AppService";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void switchSubscribesAndUnsubscribesThePublicChannel() {
        // A fresh install: the push service issues the token, the app registers and subscribes.
        StandIn.pushTokenIssued();
        // Going through the drawer also checks that the footer button starts BasicSettingActivity.
        BasicSettingActivity settings = openFromDrawer();
        Switch toggle = settings.findViewById(R.id.basic_setting_notify_switch);
        assertEquals("版本 17.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        // Requests 0 and 1 are the registration and subscribe of the fresh install, so the
        // unsubscribe is read at index 2 and the next subscribe at index 3.
        assertTrue(toggle.isChecked());

        toggle.performClick();
        // The toast marks the reply; only after it are the stored flag and the switch settled.
        StandIn.waitUntil(() -> "取消推播成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Map.of("ask", "unRegisterChannel", "auth_code", "AC000001", "ch_sn", "201"),
                StandInServer.requestsTo(APP_SERVICE).get(2).params());
        // The default given to getBoolean is the opposite of the expected value, so a missing key
        // fails the assert.
        assertFalse(subscription().getBoolean("isPublicSub", true));
        assertFalse(toggle.isChecked());

        toggle.performClick();
        StandIn.waitUntil(() -> "推播訂閱成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("registerChannel", StandInServer.requestsTo(APP_SERVICE).get(3).params().get("ask"));
        assertTrue(subscription().getBoolean("isPublicSub", false));
        assertTrue(toggle.isChecked());
        // A newly built activity starts checked, so the state is read back from storage rather
        // than kept only in the first screen.
        assertTrue(Robolectric.buildActivity(BasicSettingActivity.class).setup().get()
                .<Switch>findViewById(R.id.basic_setting_notify_switch).isChecked());

        settings.findViewById(R.id.bus_group_setting_layout).performClick();
        assertEquals(BusGroupEditActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedRequestPutsTheSwitchBackWithoutASecondRequest() {
        // A token and auth code that the server refuses: the click sends one request and the
        // failure toast follows.
        ProfileStorageUtil.getInstance().setDeviceToken("tok-gone");
        ProfileStorageUtil.getInstance().setAuthCode("AC-GONE");
        Switch toggle = open().findViewById(R.id.basic_setting_notify_switch);
        toggle.performClick();
        StandIn.waitUntil(() -> "推播訂閱失敗".equals(ShadowToast.getTextOfLatestToast()));
        // Idling the main looper runs work posted after the toast, so the switch has been put back
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toggle.isChecked());
        // One request only: the failed subscribe is not retried, and putting the switch back sends
        // no unsubscribe.
        assertEquals(1, StandInServer.requestsTo(APP_SERVICE).size());
        assertFalse(subscription().getBoolean("isPublicSub", false));

        // commit writes at once, so the activity built next reads isPublicSub as true and starts
        // checked.
        subscription().edit().putBoolean("isPublicSub", true).commit();
        Switch on = open().findViewById(R.id.basic_setting_notify_switch);
        assertTrue(on.isChecked());
        on.performClick();
        StandIn.waitUntil(() -> "取消推播失敗".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(on.isChecked());
        // Two requests in all, one per click; the refused unsubscribe leaves the flag true.
        assertEquals(2, StandInServer.requestsTo(APP_SERVICE).size());
        assertTrue(subscription().getBoolean("isPublicSub", false));
    }

    @Test
    public void withoutAnAuthCodeTheSwitchOffersToRegisterTheDevice() {
        Switch toggle = open().findViewById(R.id.basic_setting_notify_switch);
        // No auth code is stored, so the click only raises the registration dialog and the switch
        // stays off.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.auth_code_reg), shadowOf(ask).getMessage().toString());
        // The negative button sends nothing, shown by the empty request list once the looper has
        // idled.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandInServer.requestsTo(APP_SERVICE).isEmpty());

        // Before the push service has issued a token the app has none: the server refuses the registration.
        toggle.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> "註冊失敗".equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration leaves the stored auth code empty.
        assertEquals("", ProfileStorageUtil.getInstance().getAuthCode());

        // With the token the app stores when one is issued, the device registers and keeps its auth code.
        ProfileStorageUtil.getInstance().setDeviceToken("tok-reg");
        toggle.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> "註冊成功".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1, because the refused registration before it is request 0.
        Map<String, String> reg = StandInServer.requestsTo(APP_SERVICE).get(1).params();
        assertEquals("registerDeviceToken C tok-reg 201", reg.get("ask") + " " + reg.get("device_type") + " "
                + reg.get("device_token") + " " + reg.get("ch_sn"));
        assertEquals("AC000001", ProfileStorageUtil.getInstance().getAuthCode());
        // Registering does not subscribe; the switch stays off until clicked again.
        assertFalse(toggle.isChecked());
    }

    // ---- helpers

    private BasicSettingActivity openFromDrawer() {
        // clearNextStartedActivities drops whatever MainActivity started during setup, so the next
        // started intent is the one from the settings button.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.nav_footer_btn_setting).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BasicSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BasicSettingActivity.class, intent).setup().get();
    }

    /**
     * Builds the settings screen with no intent from the drawer.
     */
    private static BasicSettingActivity open() {
        return Robolectric.buildActivity(BasicSettingActivity.class).setup().get();
    }

    /**
     * The same preferences file the flag is checked in; mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences subscription() {
        return app.getSharedPreferences("subscription", 0);
    }
}

/*
 * Drives the water-fee screens under Robolectric: opening the home from the drawer, adding a water
 * number, reading its fee list, reporting a meter reading, and deleting saved numbers on the
 * pickup screen. Each test builds the next activity itself from the intent the previous screen
 * started. Results are handed back with receiveResult against the intent the home started. Saved
 * numbers live as Gson JSON in the app's preferences under "wfsWaterNoItemList". Server traffic is
 * checked through the request lists StandInServer.requestsTo returns. StandIn.start runs once for
 * the class and StandIn.reset after every test.
 */
package com.alvavo.cloud.HomeService.WFS.activity;

import static com.alvavo.cloud.StandIn.fromDrawer;
import static com.alvavo.cloud.StandIn.prefs;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.HomeService.WFS.vo.WfsWaterNoItem;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubs.server.StandInServer;

/** Water fee: add a water number, look up its fees, report the meter; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WfsMainActivityTest {

    /**
     * Used only to build intents for screens that a test opens directly rather than through
     * another screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs once, before the first activity of the class is built.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * JUnit runs this even when a test body throws, so reset follows every test.
     */
    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void firstFeeLookupAddsTheNumberShowsItsFeesAndTheHomeKeepsIt() {
        // On this fresh home the pickup button starts hidden; the end of the test shows it
        // revealed once a number is kept.
        WfsMainActivity main = openFromMenu();
        assertEquals(View.GONE, main.findViewById(R.id.pickupWaterNumberBtn).getVisibility());

        main.findViewById(R.id.searchWaterNumberBtn).performClick();
        // The intent started for a result is kept because the same object must be passed to
        // receiveResult later, which is how Robolectric matches a result to its request.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        // "101" names the caller for the add screen; the unknown-number test sends the same extra
        // by hand.
        assertEquals("101", add.getStringExtra("callFromActivityType"));
        WfsAddWaterNumberActivity adding = Robolectric.buildActivity(WfsAddWaterNumberActivity.class, add).setup().get();
        // The four parts 1, 23, 456789 and 0 are joined with dashes into "1-23-456789-0"; the add
        // screen finishes and starts the fee search with that number itself.
        Intent search = addNumber(adding, "1", "23", "456789", "0", "老家");

        assertEquals(WfsWaterFeeSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("1-23-456789-0", search.getStringExtra("waterNo"));
        WfsWaterFeeSearchActivity fees = Robolectric.buildActivity(WfsWaterFeeSearchActivity.class, search).setup().get();
        ListView list = fees.findViewById(R.id.listView);
        // The list fills asynchronously, so the test waits for an adapter before counting; the
        // request path carries the number as its ten digits without dashes, "1234567890".
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, StandInServer.requestsTo("/wfs/1234567890/queryWaterFee").size());
        // the header, then the three periods newest first
        assertEquals(4, list.getAdapter().getCount());
        // Row 0 is the header, so row 1 is the newest period: serial "01", a period five days
        // before the server's today, 32 degrees, $412, unpaid.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("01 " + StandInServer.today().minusDays(5) + " 32 $412 未繳清",
                String.join(" ", text(first, R.id.sn), text(first, R.id.period), text(first, R.id.degree),
                        text(first, R.id.price), text(first, R.id.payState)));
        // Unpaid rows are coloured #F00808; row 2, the older period, is paid.
        assertEquals(Color.parseColor("#F00808"), ((TextView) first.findViewById(R.id.payState)).getCurrentTextColor());
        assertEquals("已繳清", text(list.getAdapter().getView(2, null, list), R.id.payState));

        // back from the fees reports OK, so the home reloads and shows the number it now keeps
        fees.onBackPressed();
        // Robolectric does not pass results between separately built activities, so the test
        // delivers OK to the home itself, against the add intent the home started.
        assertEquals(Activity.RESULT_OK, shadowOf(fees).getResultCode());
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, null);
        // After the result the home shows the alias, the dashed number in brackets, and now the
        // pickup button.
        assertEquals("老家", text(main, R.id.aliasName));
        assertEquals("(1-23-456789-0)", text(main, R.id.waterNumber));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pickupWaterNumberBtn).getVisibility());
    }

    @Test
    public void unknownOrMalformedNumbersAreRefusedAndNotKept() {
        // The add screen is built directly, with the caller type the home would send.
        Intent add = new Intent(app, WfsAddWaterNumberActivity.class).putExtra("callFromActivityType", "101");
        WfsAddWaterNumberActivity adding = Robolectric.buildActivity(WfsAddWaterNumberActivity.class, add).setup().get();

        // A well-formed ten-digit number the server does not know gives the not-found message.
        type(adding, "9", "99", "999999", "9", "");
        adding.findViewById(R.id.checkAndAddWaterBtn).performClick();
        assertEquals("查無此水號，請確認後再輸入", failureShown());
        // Clearing the recorded dialog makes failureShown wait for the next one rather than return
        // the dialog already shown.
        ShadowAlertDialog.reset();

        // Only 1 + 2 + 4 + 1 = 8 digits, so the format check refuses it with the ten-digit
        // message.
        type(adding, "1", "23", "4567", "0", "");
        adding.findViewById(R.id.checkAndAddWaterBtn).performClick();
        assertEquals("水號格式錯誤，應為 10 碼數字", failureShown());

        // Neither attempt saved a number, closed the screen or started another one.
        assertEquals("", prefs().getString("wfsWaterNoItemList", ""));
        assertTrue(!adding.isFinishing());
        assertEquals(null, shadowOf(adding).getNextStartedActivity());
    }

    @Test
    public void meterReportShowsTheResultAndTheServerTakesOneReportAPeriod() {
        // The form shows only after the last reading, 1523, has loaded.
        WfsApplyNumberActivity apply = openApply();
        StandIn.waitUntil(() -> apply.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        assertEquals("1523", text(apply, R.id.lastDegree));

        // a reading below the last one is refused
        ((EditText) apply.findViewById(R.id.degreeInput)).setText("1500");
        apply.findViewById(R.id.submitOrBackBtn).performClick();
        StandIn.waitUntil(() -> apply.findViewById(R.id.resultLayout).getVisibility() == View.VISIBLE);
        // 1500 is below the last reading 1523, so the result is 失敗.
        assertEquals("失敗", text(apply, R.id.resultState));

        // Each attempt uses a newly built screen.
        WfsApplyNumberActivity again = openApply();
        StandIn.waitUntil(() -> again.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        ((EditText) again.findViewById(R.id.degreeInput)).setText("1561");
        again.findViewById(R.id.submitOrBackBtn).performClick();
        StandIn.waitUntil(() -> again.findViewById(R.id.resultLayout).getVisibility() == View.VISIBLE);
        assertEquals("成功", text(again, R.id.resultState));
        // Index 1 is the second report, the accepted one; the dashed number is sent as its ten
        // digits.
        assertEquals("1234567890", StandInServer.requestsTo("/inputWaterRecord").get(1).params().get("water_no"));
        assertEquals("1561", StandInServer.requestsTo("/inputWaterRecord").get(1).params().get("currDegree"));

        // the period's report is done: the next visit shows the server's word instead of the form
        WfsApplyNumberActivity later = openApply();
        StandIn.waitUntil(() -> later.findViewById(R.id.msgLayout).getVisibility() == View.VISIBLE);
        // Once a report is accepted the period is closed: a new visit shows the message with the
        // reported 1561, and the button leads back instead of submitting.
        assertEquals("本期已完成自報度數（1561度）", text(later, R.id.msgText));
        assertEquals("返回查詢", text(later, R.id.submitOrBackBtn));
    }

    @Test
    public void aNumberDeletedOnThePickupScreenStaysDeletedAndLeavesTheHome() {
        // Two saved numbers; the first is marked last selected, so the home opens showing it.
        prefs().edit().putString("wfsWaterNoItemList", new Gson().toJson(Arrays.asList(
                item("1-23-456789-0", "老家", true), item("1-23-456780-1", "公司", false)))).commit();
        WfsMainActivity main = Robolectric.buildActivity(WfsMainActivity.class).setup().get();
        assertEquals("(1-23-456789-0)", text(main, R.id.waterNumber));

        main.findViewById(R.id.pickupWaterNumberBtn).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        WfsPickupWaterNumberActivity picking = Robolectric.buildActivity(WfsPickupWaterNumberActivity.class, pick).setup().get();
        // editBtn turns on delete mode, and the check on row 0 removes "1-23-456789-0".
        picking.findViewById(R.id.editBtn).performClick();
        ListView list = picking.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
        // going on to add a number keeps the deletion, for the list reloads from the saved one
        picking.findViewById(R.id.addBtn).performClick();
        assertFalse(prefs().getString("wfsWaterNoItemList", "").contains("1-23-456789-0"));

        // After back the home gets OK; with its selected number gone it shows an empty number, and
        // search leads to the add screen as on a fresh home.
        picking.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("", text(main, R.id.waterNumber));
        main.findViewById(R.id.searchWaterNumberBtn).performClick();
        assertEquals(WfsAddWaterNumberActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Finds the entry by its drawer title and checks it targets the home before building it.
     */
    private WfsMainActivity openFromMenu() {
        Intent intent = fromDrawer("自來水費");
        assertEquals(WfsMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WfsMainActivity.class, intent).setup().get();
    }

    private WfsApplyNumberActivity openApply() {
        Intent intent = new Intent(app, WfsApplyNumberActivity.class)
                .putExtra("aliasName", "").putExtra("waterNo", "1-23-456789-0");
        return Robolectric.buildActivity(WfsApplyNumberActivity.class, intent).setup().get();
    }

    /**
     * Builds an entry in the shape Gson writes under "wfsWaterNoItemList"; selected marks the one
     * the home opens with.
     */
    private static WfsWaterNoItem item(String waterNo, String alias, boolean selected) {
        WfsWaterNoItem item = new WfsWaterNoItem();
        item.setWaterNo(waterNo);
        item.setAliasName(alias);
        item.setLastSelected(selected);
        return item;
    }

    /** Types the number and alias, taps check and returns the screen the app opens next. */
    private Intent addNumber(Activity adding, String big, String middle, String acc, String check, String alias) {
        type(adding, big, middle, acc, check, alias);
        adding.findViewById(R.id.checkAndAddWaterBtn).performClick();
        // The add screen finishes only after the number is accepted, so this wait also covers the
        // request; getNextStartedActivity then gives the screen it started.
        StandIn.waitUntil(adding::isFinishing);
        return shadowOf(adding).getNextStartedActivity();
    }

    /**
     * All five fields are set each time, so nothing from an earlier attempt lingers; an empty
     * alias is typed as "".
     */
    private static void type(Activity adding, String big, String middle, String acc, String check, String alias) {
        ((EditText) adding.findViewById(R.id.bigArea)).setText(big);
        ((EditText) adding.findViewById(R.id.middleArea)).setText(middle);
        ((EditText) adding.findViewById(R.id.accNumber)).setText(acc);
        ((EditText) adding.findViewById(R.id.checkCode)).setText(check);
        ((EditText) adding.findViewById(R.id.aliasInput)).setText(alias);
    }

    /** The message of the "驗證失敗" dialog, once it shows. */
    private static String failureShown() {
        // The wait checks the title as well, so a dialog with another title does not end it.
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "驗證失敗".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}

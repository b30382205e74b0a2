/*
 * Drives the gas screens under Robolectric: adding an account by picking a company and typing its
 * number, listing its bills, reporting a meter reading, and deleting accounts. Screens are built
 * from the intents the previous screen started. The company travels as "tgsCategory" and the
 * caller as "callFromActivityType". Accounts are kept as JSON in preferences under
 * "SP_GAS_USER_LIST", and the current one under "SP_GAS_SELECT_USER". Several tests seed these
 * keys directly instead of using the add flow. Requests are checked through
 * StandInServer.requestsTo.
 */
package com.alvavo.cloud.HomeService.gas.activity;

import static com.alvavo.cloud.StandIn.fromDrawer;
import static com.alvavo.cloud.StandIn.prefs;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Gas: add a gas account and see its bills; the rules of checking numbers, bills and readings. */
@RunWith(RobolectricTestRunner.class)
public class GasMainActivityTest {

    /**
     * Used only to build the number-entry intent in the test that opens that screen directly.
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
    public void addingAGasAccountFromTheBillButtonShowsItsBills() {
        GasMainActivity main = openFromMenu();
        // With no account yet the edit button is hidden, yet the bill button still opens the bill
        // screen.
        assertEquals(View.GONE, main.findViewById(R.id.editUserInfoBtn).getVisibility());
        main.findViewById(R.id.billInquireBtn).performClick();
        Intent billIntent = shadowOf(main).getNextStartedActivity();
        GasBillInquireActivity noUserYet = Robolectric.buildActivity(GasBillInquireActivity.class, billIntent).setup().get();

        // no account yet: the bill screen sends the user to pick a gas company
        Intent pick = shadowOf(noUserYet).getNextStartedActivity();
        assertEquals("bill", pick.getStringExtra("callFromActivityType"));
        GasAddUserActivity picking = Robolectric.buildActivity(GasAddUserActivity.class, pick).setup().get();
        RecyclerView companies = picking.findViewById(R.id.gas_category_recycler);
        StandIn.waitUntil(() -> companies.getAdapter() != null);
        // The three companies load asynchronously; with none tapped, next goes on with category
        // "01".
        assertEquals(3, companies.getAdapter().getItemCount());
        picking.findViewById(R.id.nextBtn).performClick();
        Intent input = shadowOf(picking).getNextStartedActivity();
        assertEquals("01", input.getStringExtra("tgsCategory"));

        GasAddUserInputActivity typing = Robolectric.buildActivity(GasAddUserInputActivity.class, input).setup().get();
        // The company name arrives with the intent, and the detail section is hidden on this
        // screen.
        assertEquals("大臺北區瓦斯", text(typing, R.id.tgsNameET));
        assertEquals(View.GONE, typing.findViewById(R.id.detailLayout).getVisibility());
        ((EditText) typing.findViewById(R.id.tgsNoET)).setText("0112345678");
        ((EditText) typing.findViewById(R.id.nicknameET)).setText("我家");
        typing.findViewById(R.id.nextBtn).performClick();
        // A one-slot array lets the lambda store the intent it finds; the wait ends once the
        // number is validated and the bill screen started.
        Intent[] next = new Intent[1];
        StandIn.waitUntil(() -> (next[0] = shadowOf(typing).getNextStartedActivity()) != null);
        assertEquals(GasBillInquireActivity.class.getName(), next[0].getComponent().getClassName());
        // The validation request carries the chosen company's category.
        assertEquals("01", StandInServer.requestsTo("/tgs/validTgsNo").get(0).params().get("tgsCategory"));

        GasBillInquireActivity bills = Robolectric.buildActivity(GasBillInquireActivity.class, next[0]).setup().get();
        StandIn.waitUntil(() -> bills.findViewById(R.id.have_bill_layout).getVisibility() == View.VISIBLE);
        RecyclerView list = bills.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // RecyclerView makes child views only when laid out, so the list is measured and laid out
        // at 1000 by 3000 before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        View first = list.getChildAt(0);
        // The first bill is for the month ten days before the server's today, 42 degrees, $856,
        // unpaid; the second is paid.
        assertEquals("帳單年月 " + StandInServer.today().minusDays(10), text(first, R.id.extraTV1));
        assertEquals("使用度數 42", text(first, R.id.extraTV3));
        assertEquals("$ 856 未繳費", text(first, R.id.payTV) + " " + text(first, R.id.payStatusTV));
        assertEquals("已繳費", text(list.getChildAt(1), R.id.payStatusTV));

        // the home of the gas service now shows the account
        GasMainActivity back = Robolectric.buildActivity(GasMainActivity.class).setup().get();
        assertEquals("我家 (0112345678)", text(back, R.id.userNicknameTV) + " " + text(back, R.id.userNumTV));
        assertEquals(View.VISIBLE, back.findViewById(R.id.editUserInfoBtn).getVisibility());
    }

    @Test
    public void unknownNumbersAreRefusedAndAnAccountWithoutBillsShowsTheEmptyPage() {
        // Company "02" and its name are passed as the picker would pass them.
        Intent input = new Intent(app, GasAddUserInputActivity.class).putExtra("callFromActivityType", "bill")
                .putExtra("tgsCategory", "02").putExtra("tgsName", "欣湖天然氣");
        GasAddUserInputActivity typing = Robolectric.buildActivity(GasAddUserInputActivity.class, input).setup().get();
        typing.findViewById(R.id.nextBtn).performClick();
        // An empty number is refused with a toast.
        assertEquals("請輸入用戶編號", ShadowToast.getTextOfLatestToast());
        // the number exists, but with another company
        ((EditText) typing.findViewById(R.id.tgsNoET)).setText("0112345678");
        typing.findViewById(R.id.nextBtn).performClick();
        StandIn.waitUntil(() -> "查無此用戶編號，請確認後再輸入".equals(ShadowToast.getTextOfLatestToast()));
        // The refused number is not saved.
        assertEquals("", prefs().getString("SP_GAS_USER_LIST", ""));

        ((EditText) typing.findViewById(R.id.tgsNoET)).setText("0298765432");
        typing.findViewById(R.id.nextBtn).performClick();
        Intent[] next = new Intent[1];
        StandIn.waitUntil(() -> (next[0] = shadowOf(typing).getNextStartedActivity()) != null);
        GasBillInquireActivity bills = Robolectric.buildActivity(GasBillInquireActivity.class, next[0]).setup().get();
        StandIn.waitUntil(() -> bills.findViewById(R.id.no_bill_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bills.findViewById(R.id.have_bill_layout).getVisibility());
    }

    @Test
    public void meterReadingsBelowTheLastOneOrTwiceAPeriodAreRefused() {
        // Seeds the selected account, including phone and address; the address appears in the
        // report request below.
        prefs().edit().putString("SP_GAS_SELECT_USER", "{\"tgsCategory\":\"01\",\"tgsName\":\"大臺北區瓦斯\","
                + "\"tgsNo\":\"0112345678\",\"phoneNumber\":\"0227208889\",\"address\":\"臺北市信義區市府路1號\",\"nickname\":\"我家\"}").commit();

        GasInputRecordActivity report = Robolectric.buildActivity(GasInputRecordActivity.class).setup().get();
        // With an account selected, the report screen opens no other screen.
        assertEquals(null, shadowOf(report).getNextStartedActivity());
        // 2200 is below the last reading 2301, so it is refused with a toast naming 2301.
        submit(report, "2200");
        StandIn.waitUntil(() -> "本期度數不可小於上期度數（2301）".equals(ShadowToast.getTextOfLatestToast()));

        submit(report, "2350");
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("自報度數已完成", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Index 1 is the second report, the accepted 2350; its address comes from the saved
        // account.
        assertEquals("臺北市信義區市府路1號", StandInServer.requestsTo("/tgs/inputTgsRecord").get(1).params().get("address"));

        // A new screen in the same period refuses 2360 because the period is already reported.
        GasInputRecordActivity again = Robolectric.buildActivity(GasInputRecordActivity.class).setup().get();
        submit(again, "2360");
        StandIn.waitUntil(() -> "本期已完成自報度數".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingEveryAccountThenLeavingTheAddScreenShowsAnEmptyList() {
        // The same account is both the only saved one and the selected one.
        String user = "{\"tgsCategory\":\"01\",\"tgsName\":\"大臺北區瓦斯\",\"tgsNo\":\"0112345678\",\"nickname\":\"我家\"}";
        prefs().edit().putString("SP_GAS_USER_LIST", "[" + user + "]").putString("SP_GAS_SELECT_USER", user).commit();
        ActivityController<GasEditUserActivity> controller = Robolectric.buildActivity(GasEditUserActivity.class).setup();
        GasEditUserActivity editing = controller.get();
        RecyclerView list = editing.findViewById(R.id.recycler_view);
        // The first editBtn tap enters edit mode, the check box marks row 0, and the second tap
        // applies the deletion; removing the selected account stores "" as the selection.
        editing.findViewById(R.id.editBtn).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        editing.findViewById(R.id.editBtn).performClick();
        assertEquals("", prefs().getString("SP_GAS_SELECT_USER", null));

        // to the add screen and back without adding one
        editing.findViewById(R.id.fab).performClick();
        controller.pause().stop().restart().start().resume();
        assertEquals(0, list.getAdapter().getItemCount());
        // Turning edit mode on and off with nothing checked writes the empty list back as "".
        editing.findViewById(R.id.editBtn).performClick();
        editing.findViewById(R.id.editBtn).performClick();
        assertEquals("", prefs().getString("SP_GAS_USER_LIST", null));
    }

    /**
     * Types the reading and taps submit; the outcome arrives asynchronously, so callers wait for
     * it.
     */
    private static void submit(Activity report, String degree) {
        ((EditText) report.findViewById(R.id.currDegreeET)).setText(degree);
        report.findViewById(R.id.submitBtn).performClick();
    }

    private GasMainActivity openFromMenu() {
        Intent intent = fromDrawer("瓦斯服務");
        assertEquals(GasMainActivity.class.getName(), intent.getComponent().getClassName());
        // The drawer opens the gas home with no extras.
        assertTrue(intent.getExtras() == null || intent.getExtras().isEmpty());
        return Robolectric.buildActivity(GasMainActivity.class, intent).setup().get();
    }
}

/*
 * Walks the hospital clinic progress screens from the home tile using data seeded in
 * StandInServer. hospitalList opens the hospital list and lays it out. A row click starts either
 * HospitalActivity, whose department list leads to HospitalDetailActivity, or HospitalWebActivity
 * for a web-only hospital. The queue screen reloads once a minute: one test advances the main
 * looper a minute to see a newly seeded clinic appear, and another checks that a destroyed screen
 * starts no reload. Expected counts follow from the seeded "now" and each clinic's registered
 * count, limit and minutes per patient.
 */
package com.alvavo.cloud.hospital;

import static com.alvavo.cloud.StandIn.fromHomeGrid;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import stubs.server.StandInServer;

/** Hospital clinic progress: the hospital list from the home, a department's clinics of today, the web-only hospital. */
@RunWith(RobolectricTestRunner.class)
public class HospitalTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /** The home tile's hospital list, laid out. */
    private static RecyclerView hospitalList() {
        // The intent comes from the home tile itself and is checked before use, so the list is
        // opened as a user would reach it.
        Intent toList = fromHomeGrid(R.string.home_function_hospital);
        assertEquals(HospitalMainActivity.class.getName(), toList.getComponent().getClassName());
        HospitalMainActivity main = Robolectric.buildActivity(HospitalMainActivity.class, toList).setup().get();
        RecyclerView rows = main.findViewById(R.id.hospital_list);
        // The list is laid out at a fixed size so view holders exist for
        // findViewHolderForAdapterPosition.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 3000);
        return rows;
    }

    @Test
    public void homeTileOpensAHospitalAndADepartmentsQueueOfToday() {
        // a Monday, 10:00: the morning clinics have seen 12 patients (5 minutes each)
        StandInServer.seed("hospital").addProperty("now", "2026-12-14T10:00");
        // The seeded time must be set before any screen asks the server, since queue positions are
        // computed from it.
        RecyclerView rows = hospitalList();
        assertEquals(12, rows.getAdapter().getItemCount());
        View vgh = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("榮民總醫院", text(vgh, R.id.data_name));
        vgh.performClick();
        Intent toHospital = StandIn.next(HospitalActivity.class);
        // The position extra is a one-based string: adapter position 1 sends "2", and position 6
        // below sends "7".
        assertEquals("2", toHospital.getStringExtra("position"));

        HospitalActivity hospital = Robolectric.buildActivity(HospitalActivity.class, toHospital).setup().get();
        // the first list is of the period of the device's clock: wait for it, then choose the morning
        StandIn.waitUntil(() -> StandInServer.requests().stream().anyMatch(r -> r.path().contains("/hss/vgh/department/null/"))
                && !ShadowDialog.getLatestDialog().isShowing());
        ListView departments = hospital.findViewById(R.id.listView);
        // The adapter is kept so the wait below can tell when the morning click has replaced it.
        ListAdapter before = departments.getAdapter();
        hospital.findViewById(R.id.morningBtn).performClick();
        StandIn.waitUntil(() -> departments.getAdapter() != before && departments.getAdapter() != null);
        assertEquals(2, departments.getAdapter().getCount());
        View internal = departments.getAdapter().getView(0, null, departments);
        assertEquals("一般內科", text(internal, R.id.department_name));
        // Clicking department 0 must start the queue screen with that department's id and the
        // morning period "0".
        departments.performItemClick(internal, 0, 0);

        Intent toQueue = StandIn.next(HospitalDetailActivity.class);
        assertEquals("V10", toQueue.getStringExtra("sid"));
        assertEquals("0", toQueue.getStringExtra("period"));
        HospitalDetailActivity queue = Robolectric.buildActivity(HospitalDetailActivity.class, toQueue).setup().get();
        ListView numbers = queue.findViewById(R.id.list);
        StandIn.waitUntil(() -> numbers.getAdapter() != null);
        // Opening the queue makes exactly one schedule request for this hospital, period and
        // department.
        assertEquals(1, StandInServer.requestsTo("/hss/vgh/schedule/null/0/V10").size());
        assertEquals("診間資訊 | 共 1 診", text(queue, R.id.clinicInfo));
        View page = ((ViewPager) queue.findViewById(R.id.viewpager)).getChildAt(0);
        assertEquals("醫師:蔡明哲", text(page, R.id.health_care_hospital_tv_doctorName));
        assertEquals("105", text(page, R.id.health_care_hospital_tv_number));
        // numbers 13 (being seen) to 40
        assertEquals(28, numbers.getAdapter().getCount());
        assertEquals("13", text(numbers.getAdapter().getView(0, null, numbers), R.id.wait_id));

        // a second clinic opens: the minute's reload shows it as a page of its own, with its dot
        StandInServer.seed("hospital").getAsJsonArray("clinics").add(JsonParser.parseString("{\"hospital\": \"vgh\", \"did\": \"V10\","
                + " \"period\": \"0\", \"days\": \"一二三四五六\", \"doctor_name\": \"王大同\", \"doctor_id\": \"DR99\", \"limit\": 30,"
                + " \"room_id\": \"107\", \"registered\": 20, \"minutes\": 5}"));
        // Advancing the main looper a minute runs the scheduled reload, which now returns the
        // clinic added to the seed above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        StandIn.waitUntil(() -> text(queue, R.id.clinicInfo).equals("診間資訊 | 共 2 診"));
        ViewPager pager = queue.findViewById(R.id.viewpager);
        // The pager is laid out so both pages exist as children before they are read.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 1000);
        // A sorted set is used because the order of the pager's children is not asserted.
        Set<String> doctors = new TreeSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            doctors.add(text(pager.getChildAt(i), R.id.health_care_hospital_tv_doctorName));
        }
        assertEquals(Set.of("醫師:蔡明哲", "醫師:王大同"), doctors);
        // The indicator group holds one dot per clinic page.
        assertEquals(2, ((ViewGroup) queue.findViewById(R.id.group)).getChildCount());
    }

    @Test
    public void queueLeftWhileLoadingReloadsNoMore() {
        // The intent is built by hand with the extras the queue screen reads, skipping the list
        // screens.
        Intent toQueue = new Intent(RuntimeEnvironment.getApplication(), HospitalDetailActivity.class).putExtra("enumHospital", "vgh")
                .putExtra("hospTitle", "榮民總醫院").putExtra("subHospName", "").putExtra("subDepartmentName", "一般內科")
                .putExtra("period", "0").putExtra("hid", "").putExtra("sid", "V10");
        ActivityController<HospitalDetailActivity> queue = Robolectric.buildActivity(HospitalDetailActivity.class, toQueue).setup();
        // The loading dialog shown during setup; if a reload started later, a newer dialog would
        // become the latest.
        Dialog loading = ShadowDialog.getLatestDialog();
        queue.get().finish();
        // The screen is finished and driven through destroy before the schedule answer can arrive.
        queue.pause().stop().destroy();
        // the clinics arrive after the screen is gone; a minute later no reload starts
        StandIn.waitUntil(() -> StandInServer.requestsTo("/hss/vgh/schedule/null/0/V10").size() == 1);
        // A further second of real time lets the late answer reach the destroyed screen before the
        // looper is advanced.
        long answered = System.currentTimeMillis() + 1000;
        StandIn.waitUntil(() -> System.currentTimeMillis() > answered);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The latest dialog is still the first one, so no reload started after the screen was
        // gone.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void webHospitalShowsItsRegistrationAndProgressPages() {
        View cgh = hospitalList().findViewHolderForAdapterPosition(6).itemView;
        assertEquals("綜合醫院", text(cgh, R.id.data_name));
        cgh.performClick();
        Intent toWeb = StandIn.next(HospitalWebActivity.class);
        assertEquals("7", toWeb.getStringExtra("position"));

        HospitalWebActivity web = Robolectric.buildActivity(HospitalWebActivity.class, toWeb).setup().get();
        WebView page = web.findViewById(R.id.webView);
        // The page URL comes from the hospitals request, so the test waits until something has
        // been loaded.
        StandIn.waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(1, StandInServer.requestsTo("/hss/ths/hospitals").size());
        assertEquals("綜合醫院", text(web, R.id.com_bar_title));
        assertEquals("https://www.cgh.org.tw/tw/mreg/main.jsp", shadowOf(page).getLastLoadedUrl());

        // The progress button loads the progress page; the arrow under the active button shows and
        // the other hides.
        web.findViewById(R.id.onLineSearch).performClick();
        assertEquals("https://reg.cgh.org.tw/tw/reg/RealTimeTable.jsp", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.upArrowLeft).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.upArrowRight).getVisibility());
        web.findViewById(R.id.registrator).performClick();
        // The registration button loads the first page again and moves the visible arrow back to
        // its side.
        assertEquals("https://www.cgh.org.tw/tw/mreg/main.jsp", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.upArrowLeft).getVisibility());
    }
}

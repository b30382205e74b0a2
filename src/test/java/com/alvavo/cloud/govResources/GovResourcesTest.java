/*
 * Drives the government resources screens the way a user would: each test opens a screen, reads
 * its list rows, clicks one row, and checks the intent that the click starts. The city apps test
 * follows the home tile's intent into GovAppMainActivity and checks how rows are grouped. It then
 * clicks an app whose package has no launcher activity, which yields a store page intent and a
 * toast. The installed-app test registers a launcher activity in the shadow package manager first.
 * The web sites test compares GovRwdMainActivity's rows against the string array resources and
 * checks the extras that CommonWebViewActivity receives.
 */
package com.alvavo.cloud.govResources;

import static com.alvavo.cloud.StandIn.fromHomeGrid;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.govResources.govRwd.GovRwdMainActivity;
import com.alvavo.cloud.govResources.govapp.activity.GovAppMainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The city apps list (asset govapp.json) and the mobile web sites list (string arrays). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GovResourcesTest {

    /**
     * Every test reads started activities and toasts through this application's shadow, so clicks
     * in different screens are all observed in one place.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class; StandIn.reset after each test keeps one test's
        // state out of the next.
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void cityAppsAreGroupedAndAMissingAppOpensItsStorePage() {
        // fromHomeGrid gives the intent that the home tile with this label starts; checking its
        // component first proves the tile routes here before the screen is built from that same
        // intent.
        Intent intent = fromHomeGrid(R.string.home_function_gov_app);
        assertEquals(GovAppMainActivity.class.getName(), intent.getComponent().getClassName());
        GovAppMainActivity screen = Robolectric.buildActivity(GovAppMainActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Four rows in two groups: row 0 and row 2 show their group title and row 1 hides it, so a
        // title appears only on the first row of its group.
        assertEquals(4, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("市政服務 市民卡", text(first, R.id.gov_app_group_title) + " " + text(first, R.id.gov_app_title_tv));
        assertEquals(View.GONE, second.findViewById(R.id.gov_app_group_title).getVisibility());
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.gov_app_group_title).getVisibility());

        // Nothing has registered this row's package in the shadow package manager, so the click
        // takes the not-installed path: a VIEW intent to the store and a toast naming the app.
        second.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=gov.alvavo.hotline1999", store.getDataString());
        assertEquals("尚未安裝「1999 市民熱線」，前往下載", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedCityAppIsLaunched() {
        ComponentName main = new ComponentName("gov.alvavo.card", "gov.alvavo.card.MainActivity");
        // An activity alone is not enough for a launch: the MAIN/LAUNCHER filter added below is
        // what lets the package manager resolve a launch intent for this package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        GovAppMainActivity screen = Robolectric.buildActivity(GovAppMainActivity.class,
                new Intent(app, GovAppMainActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Row 0 is the app registered above, so the click must start its main component directly.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(main, launched.getComponent());
        // No toast at all, so the not-installed message of the first test was not shown.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void mobileSiteOpensInTheAppsWebPage() {
        Intent intent = fromHomeGrid(R.string.home_function_gov_rwd);
        assertEquals(GovRwdMainActivity.class.getName(), intent.getComponent().getClassName());
        GovRwdMainActivity screen = Robolectric.buildActivity(GovRwdMainActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        String[] titles = app.getResources().getStringArray(R.array.gov_rwd_title_array);
        // One row per entry of the title array, so adding a site means adding one entry to each
        // parallel array (titles, descriptions, URLs).
        assertEquals(titles.length, rows.getAdapter().getItemCount());
        View third = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(titles[2], text(third, R.id.gov_app_title_tv));
        assertEquals(app.getResources().getStringArray(R.array.gov_rwd_des_array)[2], text(third, R.id.gov_app_content_tv));
        // getCreatedFromResId shows which drawable resource the icon was built from; index 2 must
        // use this one.
        assertEquals(R.drawable.gov_rwd_travel,
                shadowOf(((ImageView) third.findViewById(R.id.gov_app_icon_iv)).getDrawable()).getCreatedFromResId());

        third.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(titles[2], page.getStringExtra("linkName"));
        assertEquals(app.getResources().getStringArray(R.array.gov_rwd_url_array)[2], page.getStringExtra("linkUrl"));
        // The default of 0 makes a missing extra fail, so the page must be sent with status 1
        // explicitly.
        assertEquals(1, page.getIntExtra("linkStatus", 0));
    }
}

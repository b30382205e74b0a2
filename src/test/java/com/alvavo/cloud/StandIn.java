package com.alvavo.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.api.HttpRequest;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.domain.MenuDomain;
import com.alvavo.cloud.fcm.MessagingService;
import com.alvavo.cloud.utils.DialogUtil;
import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * The tests' one helper: starts the stand-in server, waits on the main looper, and holds the few
 * helpers that several tests share.
 */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the stand-in (once) and points the app's servers at it. */
    public static String start() {
        return StandInServer.start();
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Makes the calendar with this id the only one the resolver offers the user to write to. */
    public static void writableCalendar(ContentResolver resolver, long id) {
        shadowOf(resolver).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return id;
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * Ends a test: forgets what the stand-in kept, cancels the app's requests still in flight and
     * drops the app's last dialog and database singleton, which would otherwise outlive the test's application.
     */
    public static void reset() {
        StandInServer.reset();
        try {
            // Requests still in flight are cancelled, so a late answer can't reach the next test.
            RequestQueue queue = queue();
            if (queue != null) {
                queue.cancelAll(request -> true);
            }
            // The last progress dialog belongs to this test's looper; the next test's closeDialog would dismiss it.
            Field dialogField = DialogUtil.class.getDeclaredField("dialog");
            dialogField.setAccessible(true);
            dialogField.set(null, null);
            Field field = ITaipeiDatabase.class.getDeclaredField("sInstance");
            field.setAccessible(true);
            ITaipeiDatabase db = (ITaipeiDatabase) field.get(null);
            if (db != null) {
                db.close();
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's request queue, null before its first request. */
    public static RequestQueue queue() throws ReflectiveOperationException {
        Field queueField = HttpRequest.class.getDeclaredField("sRequestQueue");
        queueField.setAccessible(true);
        return (RequestQueue) queueField.get(null);
    }

    /** The text of the TextView with this id on the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The non-empty texts of the view and the views under it, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Waits for the app to start a screen of this class and gives its intent (others started meanwhile are passed over). */
    public static Intent next(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The stand-in GoogleMap of the screen's map fragment, once handed over and what the screen did with it has run. */
    public static GoogleMap mapOf(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportMapFragment) {
                ((SupportMapFragment) f).getMapAsync(m -> map[0] = m);
            }
        }
        waitUntil(() -> map[0] != null);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Waits for a showing alert dialog with this message. */
    public static AlertDialog dialog(String message) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the home and taps the grid tile with this title: the intent it starts (null if none). */
    public static Intent fromHomeGrid(int title) {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.home_function_grid_recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.home_function_title)).getText().toString().equals(app.getString(title))) {
                tile.performClick();
            }
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the home and taps the drawer menu's item with this title: the intent it starts (null if none). */
    public static Intent fromDrawer(String title) {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        ExpandableListView drawer = home.findViewById(R.id.nav_menu_list_view);
        ExpandableListAdapter menu = drawer.getExpandableListAdapter();
        View item = null;
        for (int g = 0; g < menu.getGroupCount() && item == null; g++) {
            for (int c = 0; c < menu.getChildrenCount(g); c++) {
                if (title.equals(((MenuDomain) menu.getChild(g, c)).getTitle())) {
                    item = menu.getChildView(g, c, false, null, drawer);
                    break;
                }
            }
        }
        if (item == null) {
            throw new AssertionError("no drawer item " + title);
        }
        item.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Grants location, turns GPS on and puts the device's last fix at lat/lng. */
    public static void locatedAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Does the push service's part on a fresh install: hands the app's messaging service the token
     * issued for it, then waits until the app has registered and subscribed to the public channel.
     */
    public static void pushTokenIssued() {
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN")
                .putExtra("token", FirebaseInstanceId.getInstance().getToken());
        Robolectric.buildService(MessagingService.class, intent).create().startCommand(0, 1);
        waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("subscription", Context.MODE_PRIVATE)
                .getBoolean("isPublicSub", false));
    }

    /** The app's own preferences ("CSCP"). */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CSCP", Context.MODE_PRIVATE);
    }
}

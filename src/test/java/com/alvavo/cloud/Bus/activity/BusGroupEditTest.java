/*
 * Checks the bus favourite group editor that the settings screen opens. Each test reaches the
 * editor by tapping the settings row and starting the activity from the intent that tap sends. The
 * test then taps rows, the add dialog and the bar buttons, and reads the stored groups back
 * through the database DAOs. Row helpers lay out the decor view before reading the RecyclerView,
 * because its children and their positions only exist after measure and layout.
 */
package com.alvavo.cloud.Bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.entity.BusFavoriteData;
import com.alvavo.cloud.db.entity.BusFavoriteGroup;
import com.alvavo.cloud.setting.BasicSettingActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The bus favourite groups editor opened from the settings: list, add, delete, save on Done. */
@RunWith(RobolectricTestRunner.class)
public class BusGroupEditTest {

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
    public void addedAndDeletedGroupsAreSavedOnDone() {
        ITaipeiDatabase db = ITaipeiDatabase.getInstance(app);
        // The first constructor argument ties each favourite to a group id. After group 2 (上班) is
        // deleted and Done is tapped, only R652 in group 3 is expected to remain.
        db.busFavoriteDataDao().insert(new BusFavoriteData(2, "R307", "307", "台北市", "捷運西門站", "往撫遠街", "", "", "", "0"));
        db.busFavoriteDataDao().insert(new BusFavoriteData(3, "R652", "652", "台北市", "市政府", "往土城", "", "", "", "1"));
        BusGroupEditActivity editor = openFromSettings();
        assertEquals("編輯群組", text(editor.findViewById(R.id.com_bar_title)));
        assertEquals(List.of("未分類", "上班", "下班", "假日"), shown(editor));
        // The first row's delete button is invisible, so the first group cannot be removed;
        // theEditorsRulesBeforeDone taps it anyway and expects no change.
        assertEquals(View.INVISIBLE, row(editor, 0).findViewById(R.id.delete).getVisibility());

        addGroup(editor, "通勤");
        row(editor, 1).findViewById(R.id.delete).performClick();
        assertEquals(List.of("未分類", "下班", "假日", "通勤"), shown(editor));
        editor.findViewById(R.id.com_bar_right).performClick();

        assertTrue(editor.isFinishing());
        // The new group gets id 5, after the four groups present at start (1 to 4), and the
        // deleted id 2 is not reused.
        assertEquals(List.of("1 未分類", "3 下班", "4 假日", "5 通勤"), stored());
        List<BusFavoriteData> favourites = db.busFavoriteDataDao().loadAll();
        assertEquals(1, favourites.size());
        assertEquals("R652", favourites.get(0).getRouteId());
    }

    @Test
    public void theEditorsRulesBeforeDone() {
        BusGroupEditActivity editor = openFromSettings();
        row(editor, 0).findViewById(R.id.delete).performClick();
        // An empty name is expected to add no row, as the following assertion shows.
        addGroup(editor, "");
        addGroup(editor, "夜歸");
        addGroup(editor, "週末");
        assertEquals(List.of("未分類", "上班", "下班", "假日", "夜歸", "週末"), shown(editor));

        // Deleting one row after another removes the row tapped each time, new ones included.
        row(editor, 2).findViewById(R.id.delete).performClick();
        // After the first delete at place 2 (下班) the rows shift up, so the same place then holds
        // 假日 and then 夜歸.
        row(editor, 2).findViewById(R.id.delete).performClick();
        row(editor, 2).findViewById(R.id.delete).performClick();
        assertEquals(List.of("未分類", "上班", "週末"), shown(editor));

        editor.findViewById(R.id.com_bar_right).performClick();
        // 週末 is stored as 6 even though 夜歸 (5) was deleted before Done, so ids follow the order in
        // which groups were added on screen.
        assertEquals(List.of("1 未分類", "2 上班", "6 週末"), stored());

        // Back leaves the stored groups as they were.
        BusGroupEditActivity again = openFromSettings();
        row(again, 1).findViewById(R.id.delete).performClick();
        addGroup(again, "夜歸");
        again.findViewById(R.id.com_bar_back_btn).performClick();
        assertTrue(again.isFinishing());
        assertEquals(List.of("1 未分類", "2 上班", "6 週末"), stored());
    }

    // ---- helpers

    /** Taps the bus-group row of the settings and starts the editor with the intent it sends. */
    private BusGroupEditActivity openFromSettings() {
        BasicSettingActivity settings = Robolectric.buildActivity(BasicSettingActivity.class).setup().get();
        // Clearing nothing first means this relies on the tap being the next started activity
        // recorded for the application.
        settings.findViewById(R.id.bus_group_setting_layout).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BusGroupEditActivity.class.getName(), intent.getComponent().getClassName());
        // The editor is built from the intent the settings screen sent, so it gets the same extras
        // as in real navigation.
        BusGroupEditActivity editor = Robolectric.buildActivity(BusGroupEditActivity.class, intent).setup().get();
        layout(editor);
        return editor;
    }

    /** Taps "add group", types the name and confirms. */
    private static void addGroup(BusGroupEditActivity editor, String name) {
        editor.findViewById(R.id.bus_add_group_layout).performClick();
        // The add dialog is the latest dialog shown; the name goes into its R.id.input field and
        // the positive button confirms it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(editor);
    }

    private static void layout(BusGroupEditActivity editor) {
        // Three rounds of idling the main looper for one second and laying the decor out at
        // 1080x1920 let adapter updates and item animations settle before rows are read.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            View root = editor.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }

    /** The row on screen at the given place, as the user sees it. */
    private static View row(BusGroupEditActivity editor, int place) {
        layout(editor);
        RecyclerView list = editor.findViewById(R.id.bus_group_edit_recycler);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // The RecyclerView's child index order need not match the order on screen, so rows are
        // sorted by their top edge.
        rows.sort((a, b) -> Integer.compare(a.getTop(), b.getTop()));
        return rows.get(place);
    }

    private static List<String> shown(BusGroupEditActivity editor) {
        layout(editor);
        RecyclerView list = editor.findViewById(R.id.bus_group_edit_recycler);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        rows.sort((a, b) -> Integer.compare(a.getTop(), b.getTop()));
        List<String> names = new ArrayList<>();
        for (View row : rows) {
            names.add(text(row.findViewById(R.id.group_name)));
        }
        return names;
    }

    /**
     * Each group becomes "id name", in the order loadAll returns them, for comparison with the
     * expected lists.
     */
    private List<String> stored() {
        List<String> groups = new ArrayList<>();
        for (BusFavoriteGroup g : ITaipeiDatabase.getInstance(app).busFavoriteGroupDao().loadAll()) {
            groups.add(g.getId() + " " + g.getGroupName());
        }
        return groups;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}

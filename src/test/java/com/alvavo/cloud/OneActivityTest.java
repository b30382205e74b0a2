/*
 * Checks the theme picker opened from the drawer. Tapping red is applied once the picker is
 * recreated, and it carries into a MainActivity built from the intent that OK starts. The colour
 * is read by resolving colorPrimary in each activity's theme.
 */
package com.alvavo.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;

import com.alvavo.cloud.activity.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The theme picker, opened from the drawer: a colour applies at once and stays for later screens. */
@RunWith(RobolectricTestRunner.class)
public class OneActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Runs once, before the first activity of the class is built.
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void pickedColourAppliesNowAndToTheNextScreens() {
        Intent intent = StandIn.fromDrawer("主題色彩");
        ActivityController<OneActivity> picker = Robolectric.buildActivity(OneActivity.class, intent).setup();
        picker.get().findViewById(R.id.btn_red).performClick();
        // Runs pending main-looper work so the choice is stored before the picker is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // The theme is applied when the activity is created, so recreate is needed to see it.
        picker.recreate();
        assertEquals(app.getColor(R.color.theme_red_primary), primaryOf(picker.get()));

        picker.get().findViewById(R.id.btn_ok).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // OK restarts the home with exactly NEW_TASK and CLEAR_TOP, no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertEquals(app.getColor(R.color.theme_red_primary),
                primaryOf(Robolectric.buildActivity(MainActivity.class, home).setup().get()));
    }

    private static int primaryOf(android.app.Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed, so data holds the colour value itself.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}

package com.soltavex.omninavi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the indoor navigation engine's map screen (OGMapsActivity of the bundled
 * com.soltavex.omninavi library, whose class is not in the tree): the real screen loads the
 * building's floor plan, locates the user indoors and routes to the chosen POI. Here
 * navigationTo opens this plain screen with what the caller passed, and the screen shows the
 * target's name and floor.
 */
public class OGMapsActivity extends Activity {

    public static final String EXTRA_POI_ID = "poiId";
    public static final String EXTRA_POI_NAME = "poiName";
    public static final String EXTRA_BUILDING = "building";
    public static final String EXTRA_FLOOR_NAME = "floorName";
    public static final String EXTRA_PLAN_ID = "planId";

    public static void navigationTo(Activity activity, String poiId, String poiName, String building,
                                    String floorName, String planId) {
        Intent intent = new Intent(activity, OGMapsActivity.class);
        intent.putExtra(EXTRA_POI_ID, poiId);
        intent.putExtra(EXTRA_POI_NAME, poiName);
        intent.putExtra(EXTRA_BUILDING, building);
        intent.putExtra(EXTRA_FLOOR_NAME, floorName);
        intent.putExtra(EXTRA_PLAN_ID, planId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(getIntent().getStringExtra(EXTRA_FLOOR_NAME) + " " + getIntent().getStringExtra(EXTRA_POI_NAME));
        setContentView(text);
    }
}

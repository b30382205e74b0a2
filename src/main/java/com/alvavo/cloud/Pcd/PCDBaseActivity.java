/*
 * Base class for the parent-child center screens. onCreate opens the private "CSCP" preferences,
 * so subclasses can use prefs only after calling super.onCreate. onResume logs an analytics event
 * each time the screen resumes. The protected strings are preference keys shared by subclasses.
 */
package com.alvavo.cloud.Pcd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alvavo.cloud.utils.FirebaseAnalyticsService;

public abstract class PCDBaseActivity extends FragmentActivity {
    public SharedPreferences prefs;
    /**
     * Static, so a value set by one screen is seen by every other screen until it is changed, as
     * logout does by resetting it to MAIN.
     */
    public static EnumLogin enumLogin;

    protected String pcdMemberID = "pcdMemberID";
    protected String pcdMemberName = "pcdMemberName";

    protected String pcdNewsPfListJson = "pcdNewsPfListJson";
    protected String pcdNewsPfListIndex = "pcdNewsPfListIndex";

    protected String pcdActPfListJson = "pcdActPfListJson1";
    protected String pcdActPfListIndex = "pcdActPfListIndex1";
    protected String pcdActRoomListJson = "pcdActRoomListJson1";
    protected String pcdActRoomListIndex = "pcdActRoomListIndex";

    public enum EnumLogin {
        MAIN,
        ACT,
        ROOM
    }

    /**
     * Refers to this instance, letting anonymous listeners in subclasses pass the activity without
     * qualifying this.
     */
    public FragmentActivity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = activity.getSharedPreferences("CSCP", Context.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this,"親子館", null);
    }
}

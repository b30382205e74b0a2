/*
 * Caches the buttons of a bus route-number keypad from an activity's layout and switches between
 * its two panels. The constructor looks up every view by id and then wires only the More and Back
 * buttons, which swap the visibility of the two panels. The digit, color and extra keys are kept
 * as fields with no listeners set in this class.
 */
package com.alvavo.cloud.Bus.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvavo.cloud.R;

public class BusKeyBoardHolder {

    /**
     * Package-private, so code in the same package can read these references and attach its own
     * click handling.
     */
    TextView btnBusBlue;
    TextView btnBusRed;
    TextView btnBusBrown;
    TextView btnBusGreen;
    TextView btnBusSmall;
    TextView btnBusOrg;
    TextView btnBusF;
    TextView btnBusMore;
    TextView btnBusOther1;
    TextView btnBusOther2;
    TextView btnBusOther3;
    TextView btnBusOther4;
    TextView btnBusOther5;
    TextView btnBusOther6;
    TextView btnBusOther7;
    TextView btnBusOther8;
    TextView btnBusOther9;
    TextView btnBusOther10;
    TextView btnBusOther11;
    TextView btnBusOtherBack;

    /**
     * Digit keys and the clear key are looked up by id but get no listener in this class.
     */
    TextView btnBus1;
    TextView btnBus2;
    TextView btnBus3;
    TextView btnBus4;
    TextView btnBus5;
    TextView btnBus6;
    TextView btnBus7;
    TextView btnBus8;
    TextView btnBus9;
    TextView btnBus0;
    TextView btnBusClear;

    /**
     * Main panel, shown by Back and hidden by More; the two listeners below always leave the
     * panels in opposite visibility.
     */
    private TableLayout oneLayout;
    private ConstraintLayout twoLayout;

    /**
     * The activity's content view must already be set to a layout holding all these ids. Otherwise
     * findViewById returns null, and the listener setup at the end throws on a missing More or
     * Back button.
     */
    public BusKeyBoardHolder(Activity context) {
        btnBusBlue = context.findViewById(R.id.btnBusBlue);
        btnBusRed = context.findViewById(R.id.btnBusRed);
        btnBusBrown = context.findViewById(R.id.btnBusBrown);
        btnBusGreen = context.findViewById(R.id.btnBusGreen);
        btnBusSmall = context.findViewById(R.id.btnBusSmall);
        btnBusOrg = context.findViewById(R.id.btnBusOrg);
        btnBusF = context.findViewById(R.id.btnBusF);
        btnBusMore = context.findViewById(R.id.btnBusMore);
        btnBusOther1 = context.findViewById(R.id.btnBusOther1);
        btnBusOther2 = context.findViewById(R.id.btnBusOther2);
        btnBusOther3 = context.findViewById(R.id.btnBusOther3);
        btnBusOther4 = context.findViewById(R.id.btnBusOther4);
        btnBusOther5 = context.findViewById(R.id.btnBusOther5);
        btnBusOther6 = context.findViewById(R.id.btnBusOther6);
        btnBusOther7 = context.findViewById(R.id.btnBusOther7);
        btnBusOther8 = context.findViewById(R.id.btnBusOther8);
        btnBusOther9 = context.findViewById(R.id.btnBusOther9);
        btnBusOther10 = context.findViewById(R.id.btnBusOther10);
        btnBusOther11 = context.findViewById(R.id.btnBusOther11);
        btnBusOtherBack = context.findViewById(R.id.btnBusOtherBack);
        btnBus1 = context.findViewById(R.id.btnBus1);
        btnBus2 = context.findViewById(R.id.btnBus2);
        btnBus3 = context.findViewById(R.id.btnBus3);
        btnBus4 = context.findViewById(R.id.btnBus4);
        btnBus5 = context.findViewById(R.id.btnBus5);
        btnBus6 = context.findViewById(R.id.btnBus6);
        btnBus7 = context.findViewById(R.id.btnBus7);
        btnBus8 = context.findViewById(R.id.btnBus8);
        btnBus9 = context.findViewById(R.id.btnBus9);
        btnBus0 = context.findViewById(R.id.btnBus0);
        btnBusClear = context.findViewById(R.id.btnBusClear);
        oneLayout = (TableLayout) context.findViewById(R.id.oneLayout);
        twoLayout = (ConstraintLayout) context.findViewById(R.id.twoLayout);
        // Runs last so both panel references are assigned before any listener can fire.
        setOnClick();
    }

    private void setOnClick(){
        // Back returns to the main panel: twoLayout becomes GONE, so it takes no space, and
        // oneLayout becomes VISIBLE.
        btnBusOtherBack.setOnClickListener(view -> {
            twoLayout.setVisibility(View.GONE);
            oneLayout.setVisibility(View.VISIBLE);
        });
        // More mirrors Back, hiding the main table and showing twoLayout in its place.
        btnBusMore.setOnClickListener(view -> {
            twoLayout.setVisibility(View.VISIBLE);
            oneLayout.setVisibility(View.GONE);
        });
    }
}

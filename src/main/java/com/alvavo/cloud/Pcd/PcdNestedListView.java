/*
 * A ListView that measures itself tall enough to hold all its rows, so it can sit inside another
 * scrolling container.
 */
package com.alvavo.cloud.Pcd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PcdNestedListView extends ListView {

    public PcdNestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec whose size is Integer.MAX_VALUE >> 2, the largest value the spec's size
        // bits can hold. This lets ListView measure every child and report their summed height.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

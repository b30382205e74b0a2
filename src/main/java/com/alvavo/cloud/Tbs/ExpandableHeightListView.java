/*
 * A ListView that measures itself tall enough for every row instead of scrolling internally. It is
 * meant to sit inside a ScrollView, which otherwise gives the list room for only one row. Only the
 * height spec is replaced; the width spec passes through unchanged.
 */
package com.alvavo.cloud.Tbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 量出全部列高度的 ListView，可放在 ScrollView 內而不會只顯示一列。
 */
public class ExpandableHeightListView extends ListView {

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 搭配極大的高度，ListView 會量出所有列；右移兩位讓數值留在 MeasureSpec 的尺寸位元內
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Width keeps the parent's spec, so only the height grows to the sum of all rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

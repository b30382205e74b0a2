package com.alvavo.cloud.eventCalendar;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 1. Item留白設定
 * */
public class EventCalendarListItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    /**
     * Space is in pixels, since Rect offsets are pixel values.
     */
    public EventCalendarListItemDecoration(int space) {
        this.space = space;
    }

    // 針對 item 部分，透過 outRect 給予 item view 一個 外距的設定
    // 這邊只設定 .bottom，讓每個 item 下方留點空白
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every item, including the last one.
        outRect.bottom = space;
    }
}

/*
 * Scrolls a row of views without user input. The views sit in one horizontal LinearLayout inside
 * this HorizontalScrollView; while scrolling is true, scrollStep calls step and re-posts itself
 * every FRAME_MS. To make the row endless, step moves the child just scrolled past to the other
 * end and shifts scrollX by that child's width plus margin, so the visible content does not jump.
 * Touches are ignored, and detaching from the window stops the loop.
 */
package com.alvavo.cloud.HomeService.PPS;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 跑馬燈：addViewInQueue 依序排入的 view 排成一列，startScroll 後持續捲動、首尾相接地循環，
 * stopScroll 停在目前位置。語音訊息用它捲動聲波圖。
 * 方向：LEFT_TO_RIGHT 內容向右移，RIGHT_TO_LEFT 內容向左移；速度是每一格 (約 30 ms) 移動的像素。
 */
public class MarqueeView extends HorizontalScrollView {

    /**
     * step tests only for LEFT_TO_RIGHT, so any other value scrolls right to left.
     */
    public static final int LEFT_TO_RIGHT = 1;
    public static final int RIGHT_TO_LEFT = 2;

    private static final long FRAME_MS = 30;

    private final LinearLayout container;
    /**
     * At the default of 2 px per 30 ms frame, the content moves about 67 px per second.
     */
    private int scrollSpeed = 2;
    private int scrollDirection = RIGHT_TO_LEFT;
    private int viewMargin = 0;
    private boolean scrolling = false;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            step();
            postDelayed(this, FRAME_MS);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** 在隊伍尾端加入一個 view */
    public void addViewInQueue(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The gap sits on the right of each view, the last one included, so a view moved to the
        // other end still keeps its gap from its new neighbour.
        params.setMargins(0, 0, viewMargin, 0);
        container.addView(view, params);
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    /** 各 view 之間的間距 (px)，也套用到已排入的 view */
    public void setViewMargin(int viewMargin) {
        this.viewMargin = viewMargin;
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
            params.setMargins(0, 0, viewMargin, 0);
        }
        container.requestLayout();
    }

    public void startScroll() {
        // A second start would post a second runnable chain and double the speed.
        if (scrolling) {
            return;
        }
        scrolling = true;
        removeCallbacks(scrollStep);
        post(scrollStep);
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(scrollStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 只由程式捲動
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    /** 移動一格；捲過第一個 (或最後一個) view 時把它移到另一端，讓內容首尾相接 */
    private void step() {
        if (container.getChildCount() == 0) {
            return;
        }
        if (scrollDirection == LEFT_TO_RIGHT) {
            int x = getScrollX() - scrollSpeed;
            // e.g. scrollX 1 and speed 2 give -1; the last view, 100 px wide plus margin 10, moves
            // to the front and x becomes 109, so the same content stays in view.
            if (x <= 0) {
                View last = container.getChildAt(container.getChildCount() - 1);
                int span = last.getWidth() + viewMargin;
                if (span > 0 && container.getChildCount() > 1) {
                    container.removeView(last);
                    container.addView(last, 0);
                    x += span;
                } else {
                    // A single view, or one with no width yet, cannot be rotated, so the scroll
                    // jumps to the far end instead.
                    x = Math.max(container.getWidth() - getWidth(), 0);
                }
            }
            scrollTo(x, 0);
        } else {
            int x = getScrollX() + scrollSpeed;
            View first = container.getChildAt(0);
            int span = first.getWidth() + viewMargin;
            // e.g. a first view of 100 px plus margin 10 gives span 110; scrollX 109 plus 2 is
            // 111, so that view moves to the end and x becomes 1.
            if (span > 0 && x >= span && container.getChildCount() > 1) {
                container.removeView(first);
                container.addView(first);
                x -= span;
            } else if (x > Math.max(container.getWidth() - getWidth(), 0)) {
                // With nothing to rotate, passing the end of the scroll range wraps back to 0.
                x = 0;
            }
            scrollTo(x, 0);
        }
    }
}

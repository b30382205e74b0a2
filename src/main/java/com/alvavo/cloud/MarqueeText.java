/*
 * A text view that scrolls its own content sideways one pixel every 10 ms, driven by itself as a
 * Runnable that re-posts on the view's message queue. onDraw measures the text width once after
 * each setText, and run uses that width as the point where scrolling jumps back to the start.
 * startScroll and startFor0 begin the loop; stopScroll ends it at the next tick.
 */
package com.alvavo.cloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * "電子看板" 文字跑馬燈
 */
public class MarqueeText extends AppCompatTextView implements Runnable {
    private boolean isStop = false;
    private int currentScrollX;                                                       // 当前滚动的位置
    private int textWidth;

    private boolean isMeasure = false;

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (!isMeasure) {
            // 文字宽度只需获取一次就可以了


            getTextWidth();
            isMeasure = true;


        }
    }

    /**
     * 获取文字宽度
     */
    private void getTextWidth() {
        Paint paint = this.getPaint();
        String str = this.getText().toString();

        textWidth = (int) paint.measureText(str);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // New text invalidates the width; it is measured again on the next draw. Until then
        // textWidth stays at its old value, or 0 before the first measurement.
        isMeasure = false;
    }

    @Override
    public void run() {
        // The scroll happens before the isStop check, so a stopped loop still moves one more
        // pixel. With textWidth 200, the tick that reaches 201 pins the scroll at 200 and resets
        // the counter, so the next tick scrolls to 1.
        scrollTo(++currentScrollX, 0);                                        // 滚动  
        if (isStop) {
            return;
        }
        if (getScrollX() > textWidth) {
            scrollTo(textWidth, 0);
            currentScrollX = 0;
        }

        postDelayed(this, 10);
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        isStop = false;
        // Removing pending callbacks first keeps repeated starts from running two loops at double
        // speed.
        this.removeCallbacks(this);
        post(this);
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        isStop = true;
    }

    /**
     * 从头开始滚动
     */
    public void startFor0() {
        currentScrollX = 0;
        startScroll();
    }


}

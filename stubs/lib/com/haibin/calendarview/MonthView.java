/*
 * Paints mItems as a grid where item i falls in column i % 7 and row i / 7, so index 9 sits at
 * column 2, row 1. A tap is mapped back to that index from the down position and passed to the
 * owning CalendarView's onDayClick.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for haibin CalendarView's month grid (6 rows of 7 days). It lays out the days of the
 * month its CalendarView shows, sets the scheme paint to each marked day's colour and leaves the
 * drawing of a cell to the subclass hooks. A tap selects a day; a horizontal swipe turns the month.
 */
public abstract class MonthView extends View {

    static final int ROWS = 6;

    CalendarView mCalendarView;
    final List<Calendar> mItems = new ArrayList<>();

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();

    private float mDownX;
    private float mDownY;

    /**
     * Text sizes and colours are fixed here, whereas the library reads them from the
     * CalendarView's attributes.
     */
    public MonthView(Context context) {
        super(context);
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        Paint[] texts = {mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint};
        Paint[] lunars = {mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint, mSchemeLunarTextPaint,
                mSelectedLunarTextPaint, mCurDayLunarTextPaint};
        for (Paint p : texts) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(16 * sp);
            p.setColor(Color.BLACK);
        }
        for (Paint p : lunars) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(10 * sp);
            p.setColor(Color.DKGRAY);
        }
        mOtherMonthTextPaint.setColor(Color.LTGRAY);
        mOtherMonthLunarTextPaint.setColor(Color.LTGRAY);
        mSchemeTextPaint.setColor(Color.WHITE);
        mCurDayTextPaint.setColor(Color.RED);
        mCurDayLunarTextPaint.setColor(Color.RED);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x5533B5E5);
    }

    /** Called before each drawing pass, once the cell size is known. */
    protected void onPreviewHook() {
    }

    /** Draws the selected day's background; true lets the scheme be drawn too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int row = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row * ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty() || getWidth() == 0) {
            return;
        }
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / ROWS;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
        Calendar selected = mCalendarView.mSelectedCalendar;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean isSelected = calendar.equals(selected);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    mSchemePaint.setColor(calendar.getSchemeColor());
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /**
     * Month turning is handled here rather than by a ViewPager as in the library: a horizontal
     * travel of more than a quarter of the width calls scrollToNext or scrollToPre.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                if (Math.abs(dx) > getWidth() / 4f) {
                    if (dx < 0) {
                        mCalendarView.scrollToNext();
                    } else {
                        mCalendarView.scrollToPre();
                    }
                } else if (getWidth() > 0 && getHeight() > 0) {
                    int col = Math.min(6, (int) (mDownX * 7 / getWidth()));
                    int row = Math.min(ROWS - 1, (int) (mDownY * ROWS / getHeight()));
                    int index = row * 7 + col;
                    if (index >= 0 && index < mItems.size()) {
                        mCalendarView.onDayClick(mItems.get(index));
                    }
                }
                return true;
            default:
                return true;
        }
    }
}

package com.alvavo.cloud.officeCalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class OfficeMonthView extends MonthView {

    private int mRadius;

    /**
     * 行事曆的月視圖
     *
     * @param context context
     */
    public OfficeMonthView(Context context) {
        super(context);

    }


    @Override
    protected void onPreviewHook() {
        // Two fifths of the smaller cell side, using integer division first. With width 100 and
        // height 90: 90 / 5 = 18, then 18 * 2 = 36.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    /**
     * 绘制选中的日子
     *
     * @param canvas     canvas
     * @param calendar   日历日历calendar
     * @param x          日历卡x起点坐标
     * @param y          日历卡y起点坐标
     * @param hasScheme  是否是标记的日期
     */

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Returning true lets the calendar library also draw the scheme marker on a selected day.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }


    /**
     * 绘制标记的事件日子
     *
     * @param canvas   canvas
     * @param calendar 日历calendar
     * @param x        日历卡x起点坐标
     * @param y        日历卡y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Floating division places this circle above the cell centre. With a height of 90, the
        // offset is about 39.1 instead of 45.
        canvas.drawCircle(x + mItemWidth / 2, (float) (y + mItemHeight / 2.3), mRadius, mSchemePaint);
    }

    /**
     * 绘制日历文本
     *
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param x          日历卡x起点坐标
     * @param y          日历卡y起点坐标
     * @param hasScheme  是否是标记的日期
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;

        // Both values are vertical offsets. The day number sits mItemHeight /
        // 13 above the baseline and the lunar line a third of the height below it. With a height
        // of 90 these are -6 and +30.
        final int dayTextY = y - mItemHeight / 13;
        final int lunarTextY = y + (mItemHeight / 3);

        // On the current day this label replaces the lunar text.
        String todayLabel ="今日";


        if (isSelected) {


            String selectedDayString;

            if (calendar.isCurrentDay()) {
                // These paints are shared by every cell, so both branches set the colour.
                // Otherwise red from today would carry over to other selected days.
                mSelectTextPaint.setColor(Color.RED);
                mSelectedLunarTextPaint.setColor(Color.RED);
                selectedDayString = todayLabel;

            } else {
                mSelectTextPaint.setColor(Color.BLACK);
                mSelectedLunarTextPaint.setColor(Color.BLACK);
                selectedDayString = calendar.getLunar();
            }
            String dayString = String.valueOf(calendar.getDay());
            canvas.drawText(dayString, cx, mTextBaseLine + dayTextY, mSelectTextPaint);
            canvas.drawText(selectedDayString, cx, mTextBaseLine + lunarTextY, mSelectedLunarTextPaint);

        } else if (hasScheme) {
            String schemeDayString = String.valueOf(calendar.getDay());
            // Precedence is current day, then current month, then other months.
            final Paint scTestPaint = calendar.isCurrentDay() ?
                    mCurDayTextPaint : calendar.isCurrentMonth() ?
                    mSchemeTextPaint : mOtherMonthTextPaint;
            String displayLunar;

            canvas.drawText(schemeDayString, cx, mTextBaseLine + dayTextY, scTestPaint);
            if (calendar.isCurrentDay()) {
                // Recoloured on every draw for the same reason as the selected paints.
                mSchemeLunarTextPaint.setColor(Color.RED);
                displayLunar = todayLabel;

            } else {
                mSchemeLunarTextPaint.setColor(Color.BLACK);
                displayLunar = calendar.getLunar();
            }

            canvas.drawText(displayLunar, cx, mTextBaseLine + lunarTextY, mSchemeLunarTextPaint);

        } else {
            String baseDayString = String.valueOf(calendar.getDay());
            final Paint baPaint = calendar.isCurrentDay() ?mCurDayTextPaint:calendar.isCurrentMonth()?mCurMonthTextPaint:mOtherMonthTextPaint;
            String displayLunar;

            canvas.drawText(baseDayString, cx, mTextBaseLine + dayTextY, baPaint);
            if (calendar.isCurrentDay()) {
                displayLunar = todayLabel;

            } else {
                displayLunar = calendar.getLunar();
            }

            canvas.drawText(displayLunar, cx, mTextBaseLine + lunarTextY, calendar.isCurrentDay() ?mCurDayLunarTextPaint:calendar.isCurrentMonth()?mCurMonthLunarTextPaint:mOtherMonthLunarTextPaint);
        }
    }
}

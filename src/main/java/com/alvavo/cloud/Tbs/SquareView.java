/*
 * RelativeLayout that measures itself and its children as a square. It picks one side length from
 * the incoming measure specs and passes that length as an EXACTLY spec for both width and height.
 */
package com.alvavo.cloud.Tbs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareView extends RelativeLayout {
    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int size = 0;
        //高确定（EXACTLY）时取高值；宽不确定时取宽高中的较小值
        if ((heightMode == MeasureSpec.EXACTLY && heightSize > 0)||((widthMode != MeasureSpec.EXACTLY || widthSize <= 0) && widthSize >= heightSize)) {
            size = heightSize;
        } else {
            //否则将宽值给size
            size = widthSize;
        }



        //以EXACTLY模式将同一尺寸用作宽高
        int childMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(childMeasureSpec, childMeasureSpec);
    }
}

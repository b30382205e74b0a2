/*
 * A RelativeLayout measured as a square: onMeasure picks one side length and passes it as an
 * EXACTLY spec for both width and height.
 */
package com.alvavo.cloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareView extends RelativeLayout {
    public SquareView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final boolean widthIsExactly = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        //寬度實際尺寸
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final boolean heightIsExactly = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        //高度實際尺寸
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An exact height above 0 wins. Otherwise width is used when it is exact and above 0, or
        // when it is smaller than height (&& binds before ||); failing both, height is used.
        // Example: width AT_MOST 300 and height UNSPECIFIED 0 give a side of 0.
        int squareDimension = heightSize;
        if(heightIsExactly && heightSize > 0)
            squareDimension = heightSize;
        else if(widthIsExactly && widthSize > 0 || widthSize < heightSize)
            squareDimension = widthSize;

        int measureSpec = MeasureSpec.makeMeasureSpec(squareDimension, MeasureSpec.EXACTLY);

        super.onMeasure(measureSpec, measureSpec);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Same drawing as UpArrow, except the triangle is centered three quarters of the way across;
 * HospitalWebActivity shows it to mark the selected right tab.
 */
package com.alvavo.cloud.hospital;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class UpArrowRight extends View {

	Paint mPaint = new Paint();
	Paint tPaint = new Paint(); // White line under the arrow
	Path mPath = new Path();
	
	public UpArrowRight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int w = getWidth(); // This view's width

		int lw = w>30? 15 : w/2;
		// Integer division runs first. A 200 px view gives 200/4 = 50, times 3 = 150. A 30 px view
		// gives 7 * 3 = 21 rather than 22.
		int mw = w/4*3;
		
		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2f);
		tPaint.setColor(Color.WHITE);
		tPaint.setStrokeWidth(2f);
		mPath.reset();
		mPath.moveTo(mw, 15 - lw);
		mPath.lineTo(mw - lw, 15);
		mPath.lineTo(mw + lw, 15);
		mPath.lineTo(mw, 15 - lw);
		
		canvas.drawPath(mPath, mPaint);
		canvas.drawLine(0, lw, mw - lw, lw, mPaint);
		canvas.drawLine(mw + lw, lw, w, lw, mPaint);
		// The white segment covers the triangle base where it meets the gray line, leaving a gap
		// the arrow opens into.
		canvas.drawLine(mw - lw, lw, mw + lw, lw, tPaint);
		
		invalidate();
	}

	
}

/*
 * Zooms and pans an image by drawing it through two matrices: baseMatrix fits the drawable
 * centered in the view, suppMatrix holds the user's zoom and pan, and drawMatrix combines them for
 * setImageMatrix. Pinches, drags and double taps each edit suppMatrix and then call applyMatrix,
 * which clamps the image to the view; the drag detector is skipped while a pinch runs. resetMatrix
 * rebuilds the fit and drops any zoom when the drawable or the view size changes.
 */
package com.alvavo.cloud.problem;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可雙指縮放、拖曳與雙擊放大的圖片檢視。圖片先置中縮放至完整顯示，縮放範圍為 1 到 4 倍。
 */
public class PinchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX is required for setImageMatrix to take effect; other scale types ignore the
        // matrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting zoom and recomputes the factor from it: at 3.5x with a
                // pinch factor of 1.5 the target is 4, so the applied factor is 4/3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Any zoom above 1 goes back to 1, otherwise to 2: at 1.5 the factor is 1/1.5, and
                // at 1 it is 2.
                float factor = (scale > 1f ? 1f : DOUBLE_TAP_SCALE) / scale;
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Skipping the gesture detector mid-pinch keeps two-finger movement from also counting as
        // a drag.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (getParent() != null) {
            // 放大時由本 view 處理拖曳，不讓外層攔截
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        return true;
    }

    /** 目前相對於完整顯示的放大倍數 */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only the X scale is read; every change applies equal X and Y factors, so it gives the
        // uniform zoom.
        return values[Matrix.MSCALE_X];
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        // the base matrix needs both the view size and the image size
        if (drawable == null || scaleDetector == null || getWidth() == 0 || getHeight() == 0) {
            // scaleDetector is still null while the superclass constructor runs, and that
            // constructor can already set a drawable; the matrices are not initialized then
            // either.
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size report -1, leaving no rectangle to fit.
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 2000x1000 image in a 1000x1000 view is scaled by 0.5 to
        // 1000x500 and shifted down 250.
        baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        applyMatrix();
    }

    /** 限制拖曳範圍：圖片比畫面小時置中，比畫面大時不露出邊界外的空白 */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.width() <= getWidth()) {
            // When the image is narrower than the view it is centered, e.g. width 800 in a
            // 1000-wide view with left 50 gives dx = 100 - 50 = 50.
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // The correction is folded into suppMatrix, so the next gesture starts from the clamped
        // position.
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}

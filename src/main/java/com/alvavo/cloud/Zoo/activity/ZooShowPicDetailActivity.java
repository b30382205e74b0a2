/*
 * Full-screen image viewer that pans and zooms a shared bitmap through an ImageView matrix. Touch
 * events build the new matrix from a copy saved when the gesture began, not from the previous
 * frame. After every event, checkView limits the scale in zoom mode and center fixes the vertical
 * position. The activity is opened only after the bitmap has been placed in ImageUtil. The title
 * text and an optional grey background come from the Intent.
 */
package com.alvavo.cloud.Zoo.activity;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ImageUtil;

/**
 * 全螢幕看圖：顯示 ImageUtil.zooBitmap (開啟前由上一頁放入)，單指拖曳、雙指縮放。
 * extras (皆可省略)：title_name 標題、title1 副標 (作者/館名)、grey 灰色背景。
 */
public class ZooShowPicDetailActivity extends AppCompatThemedActivity implements View.OnTouchListener {
    private DisplayMetrics dm;
    private ImageView photoUrlImageView;
    private TextView pnameTextView;
    private TextView authorTextView;
    private TextView close;
    private RelativeLayout layoutBg;

    /**
     * Gesture modes. A finger down switches to DRAG, a second finger far enough away switches to
     * ZOOM, and any lift switches to NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Upper scale limit; a pinch that exceeds it is undone back to the gesture's starting matrix.
     */
    private static final float MAX_SCALE = 5f;

    /**
     * Starts as ZOOM so the first checkView in onCreate applies the minimum-scale limit.
     */
    private int mode = ZOOM;
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken at gesture start; each move is applied to a fresh copy of it.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * prev is where the single-finger drag began; mid is the pinch centre used as the scale pivot.
     */
    private PointF prev = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when the pinch began; the current spacing divided by it gives the scale.
     */
    private float dist = 1f;
    /**
     * Scale that fits the whole bitmap on screen; it starts at 1 until minZoom computes it.
     */
    private float minScaleR = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this screen in the activity field inherited from the themed base class.
        activity = this;
        setContentView(R.layout.activity_zoo_show_pic_detail);

        findView();
        photoUrlImageView.setImageBitmap(ImageUtil.zooBitmap);
        photoUrlImageView.setOnTouchListener(this);

        dm = getResources().getDisplayMetrics();
        // Without a bitmap, skipping the layout steps avoids dereferencing null; onTouch also
        // ignores touches in that case.
        if (ImageUtil.zooBitmap != null) {
            minZoom();
            checkView();
        }
        // Applies the initial matrix, which is the identity if no bitmap was present.
        photoUrlImageView.setImageMatrix(matrix);
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    private void findView() {
        pnameTextView = (TextView) findViewById(R.id.pname);
        authorTextView = (TextView) findViewById(R.id.author);
        photoUrlImageView = (ImageView) findViewById(R.id.photoUrl);
        close = (TextView) findViewById(R.id.close);
        layoutBg = (RelativeLayout) findViewById(R.id.layoutBg);

        // Any non-null value turns the background grey; the string's content is not checked.
        if (getIntent().getStringExtra("grey") != null) {
            layoutBg.setBackgroundColor(Color.parseColor("#aaaaaa"));
        }
        String titleName = getIntent().getStringExtra("title_name");
        // Missing extras become empty strings, so the title and subtitle are blanked rather than
        // left with layout text.
        pnameTextView.setText(titleName != null ? titleName : "");
        String title1 = getIntent().getStringExtra("title1");
        authorTextView.setText(title1 != null ? title1 : "");

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 圖比螢幕大時先縮到整張看得到。
     */
    private void minZoom() {
        // Picks the smaller of the width and height ratios, so both dimensions fit. For example, a
        // 1080x1920 screen and a 2160x1920 bitmap give min(0.5, 1.0) = 0.5.
        minScaleR = Math.min((float) dm.widthPixels / (float) ImageUtil.zooBitmap.getWidth(),
                (float) dm.heightPixels / (float) ImageUtil.zooBitmap.getHeight());
        // Only shrinks. A bitmap smaller than the screen stays at its natural size, though
        // minScaleR still records the larger ratio.
        if (minScaleR < 1.0) {
            matrix.postScale(minScaleR, minScaleR);
        }
    }

    /**
     * 垂直方向置中 (圖比螢幕矮時)，或貼齊上下緣。
     */
    private void center() {
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, ImageUtil.zooBitmap.getWidth(), ImageUtil.zooBitmap.getHeight());
        // Maps the bitmap bounds through a copy of the current matrix to get the on-screen
        // rectangle without changing matrix.
        m.mapRect(rect);
        float height = rect.height();
        float deltaY = 0;
        float screenHeight = dm.heightPixels;
        if (height < screenHeight) {
            // After this shift the top sits at (screenHeight - height) / 2 - 100. For example, a
            // 600 px tall image on a 1920 px screen ends with its top at 560.
            deltaY = (screenHeight - height) / 2 - rect.top - 100;
        } else if (rect.top > 0) {
            // A tall image with a gap above it is pulled up so its top edge meets the top of the
            // screen.
            deltaY = -rect.top;
        } else if (rect.bottom < screenHeight) {
            // A tall image with a gap below it is pushed down to the view's bottom edge, which
            // uses the ImageView height rather than the screen height.
            deltaY = photoUrlImageView.getHeight() - rect.bottom;
        }
        // Only vertical position is corrected; horizontal pan is left as the gesture set it.
        matrix.postTranslate(0, deltaY);
    }

    /**
     * Straight-line distance between the first two pointers; the caller must ensure at least two
     * are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (ImageUtil.zooBitmap == null) {
            return false;
        }
        // Masking drops the pointer-index bits, so a second finger's down and up events match the
        // POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                prev.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dist = spacing(event);
                // A spacing of 10 px or less is ignored, so a near-zero divisor cannot later
                // produce a huge scale.
                if (dist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so the remaining finger does not drag until
                // a new down event.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Resetting to the snapshot makes the translation the total offset from the
                    // gesture's start, not an accumulating delta.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // For example, fingers moving from 200 px to 300 px apart give a scale of
                        // 1.5 around the starting midpoint.
                        float scale = newDist / dist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        photoUrlImageView.setImageMatrix(matrix);
        // Runs on every event, including downs and ups, so the vertical position is always
        // corrected.
        checkView();
        return true;
    }

    /**
     * 縮放不小於整張可見的比例、不大於 5 倍。
     */
    private void checkView() {
        float[] p = new float[9];
        matrix.getValues(p);
        // The scale limits apply only during a pinch; a drag or idle state only gets recentred.
        if (mode == ZOOM) {
            if (p[0] < minScaleR) {
                // setScale also clears any translation, so the image jumps to the left edge and is
                // then repositioned vertically by center.
                matrix.setScale(minScaleR, minScaleR);
            }
            if (p[0] > MAX_SCALE) {
                // Over the maximum, the matrix is put back to the state saved when the pinch
                // began.
                matrix.set(savedMatrix);
            }
        }
        center();
    }
}

/*
 * Shows the bitmap held in ImageUtil.wpaBitmap full-screen, with a title and author read from
 * intent extras, and lets the user drag it with one finger and pinch-zoom it with two. onCreate
 * finds the views, attaches the bitmap, reads the screen size and derives minScaleR, so the bitmap
 * must already be set when the activity starts. onTouch rebuilds matrix from savedMatrix on every
 * move and hands it to the ImageView. After each change CheckView clamps the scale while in ZOOM
 * mode, and center realigns the image vertically.
 */
package com.alvavo.cloud.waterpark;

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
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ImageUtil;
import com.alvavo.cloud.waterpark.legacy.BaseActivity;

public class WpaShowPicDetailActivity extends BaseActivity implements View.OnTouchListener {
    DisplayMetrics dm;
    ImageView photoUrlImageView;

    private TextView pnameTextView;//標題
    private TextView authorTextView;//作者
    private TextView close;//關閉按鈕
    private RelativeLayout layoutBg;

    public final int NONE = 0;// 初始狀態
    public final int DRAG = 1;// 拖動
    public final int ZOOM = 2;// 縮放

    /**
     * Starting in ZOOM makes the CheckView call in onCreate apply the scale clamp before any touch
     * arrives.
     */
    public int mode = ZOOM;// 當前模式，預設縮放
    Matrix matrix = new Matrix();// 記錄圖片要進行的矩陣變換
    /**
     * Snapshot taken when a finger goes down; each move re-applies its whole delta to this
     * snapshot, so offsets do not pile up across events. CheckView also falls back to it when the
     * scale passes MAX_SCALE.
     */
    Matrix savedMatrix = new Matrix();// 最後一次儲存的圖片狀態
    PointF prev = new PointF();// 開始的點(拖動)
    PointF mid = new PointF();// 兩指中點(縮放)
    /**
     * Finger distance at pointer-down; a later distance divided by it gives the zoom factor.
     */
    float dist = 1f;// 初始距離(縮放)
    float minScaleR;// 最小縮放比
    static final float MAX_SCALE = 5f;// 最大縮放比

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ops_pic_detail);

        initFindViewById();
        showImageView();

        /* Getting the screen resolution into a DisplayMetrics instance */
        dm = new DisplayMetrics();
        // minZoom and center both read dm, so it must be filled before either runs.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        minZoom();

        CheckView();
        photoUrlImageView.setImageMatrix(matrix);
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "自來水園區", null);
    }

    /**
     * Takes the smaller screen-to-bitmap ratio so that the whole image fits. For example, a
     * 1080x1920 screen and a 2160x2880 bitmap give 0.5 and 0.667, so the image is scaled to 0.5. A
     * bitmap smaller than the screen is not scaled here, but minScaleR is then above 1, and the
     * ZOOM-mode CheckView in onCreate enlarges it to that scale.
     */
    private void minZoom() {
        minScaleR = Math.min(
                (float) dm.widthPixels / (float) ImageUtil.wpaBitmap.getWidth(), (float) dm.heightPixels / (float) ImageUtil.wpaBitmap.getHeight());
        if (minScaleR < 1.0) {
            matrix.postScale(minScaleR, minScaleR);
        }
    }

    /**
     * Maps the bitmap bounds through a copy of matrix to get the displayed rectangle, then moves
     * it vertically only (deltaX stays 0). An image shorter than the screen is centred and then
     * raised 100 px. With a 1920 px screen, a 1000 px tall image and top 0, deltaY = 460 - 0 - 100
     * = 360. A taller image with a gap above is pulled up to top 0. One with a gap below has its
     * bottom aligned to the ImageView height.
     */
    protected void center(boolean center) {
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, ImageUtil.wpaBitmap.getWidth(), ImageUtil.wpaBitmap.getHeight());
        m.mapRect(rect);

        float height = rect.height();

        float deltaX = 0, deltaY = 0;

        // 只調整垂直方向的位置
        if (center) {
            float screenHeight = dm.heightPixels;
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rect.top - 100;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                float iImageViewH = photoUrlImageView.getHeight();
                deltaY = iImageViewH - rect.bottom;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Needs at least two pointers, so it is called only on pointer-down and in ZOOM-mode moves.
     * Fingers 30 px and 40 px apart give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Average of the first two pointers, kept in mid as the pivot for the zoom.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void initFindViewById() {
        pnameTextView = (TextView) findViewById(R.id.pname);
        authorTextView = (TextView) findViewById(R.id.author);
        photoUrlImageView = (ImageView) findViewById(R.id.photoUrl);
        close = (TextView) findViewById(R.id.close);
        layoutBg = (RelativeLayout) findViewById(R.id.layoutBg);

        // The extras are read unconditionally, so the launching intent is expected to carry a
        // bundle. Any non-null "grey" value, whatever its content, turns the background grey.
        if (getIntent().getExtras().getString("grey") != null) {
            layoutBg.setBackgroundColor(Color.parseColor("#aaaaaa"));
        }
        if (getIntent().getExtras().getString("title_name") != null) {
            //標題
            pnameTextView.setText(getIntent().getExtras().getString("title_name"));
        } else {
            // A missing extra shows empty text rather than whatever the layout holds.
            pnameTextView.setText("");
        }
        if (getIntent().getExtras().getString("title1") != null) {
            //作者
            authorTextView.setText(getIntent().getExtras().getString("title1"));
        } else {
            authorTextView.setText("");
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg) {
                finish();
            }
        });
    }

    private void showImageView() {
        photoUrlImageView.setImageBitmap(ImageUtil.wpaBitmap);
        photoUrlImageView.setOnTouchListener(this);// 設置觸控
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer index, so the pointer-down and pointer-up cases match for
        // any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                prev.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // dist is stored even when the fingers are too close to zoom; in that case mode
                // stays DRAG.
                dist = spacing(event);
                // 如果連續兩點距離大於10，則判定為多點模式
                if (spacing(event) > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;
            // Lifting any one finger ends the gesture, and the remaining finger does not drag
            // again until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) { // 單指
                    // With prev at (100,200) and the finger now at (130,180), the snapshot is
                    // translated by (30,-20).
                    float x = event.getX() - prev.x;// 得到x軸的移動距離
                    float y = event.getY() - prev.y;// 得到y軸的移動距離
                    matrix.set(savedMatrix);
                    matrix.postTranslate(x, y);
                } else if (mode == ZOOM) { // 多指
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Fingers that start 200 px apart and are now 300 px apart give a factor
                        // of 1.5 about mid.
                        float tScale = (newDist / dist);
                        matrix.postScale(tScale, tScale, mid.x, mid.y);// 縮放
                    }
                }
                break;
        }
        // CheckView changes matrix after this call, so its clamp and vertical alignment reach the
        // view at the next setImageMatrix.
        photoUrlImageView.setImageMatrix(matrix);
        CheckView();
        // Consuming the event keeps the following move and up events coming to this listener.
        return true;// 返回true
    }

    /**
     * p[0] is the horizontal scale. Below minScaleR, setScale replaces the whole matrix and drops
     * any translation. Above MAX_SCALE, the matrix returns to the last snapshot. Drags are not
     * clamped, only re-centred.
     */
    private void CheckView() {
        float p[] = new float[9];
        matrix.getValues(p);
        if (mode == ZOOM) {
            if (p[0] < minScaleR) {
                matrix.setScale(minScaleR, minScaleR);
            }
            if (p[0] > MAX_SCALE) {
                matrix.set(savedMatrix);
            }
        }
        center(true);
    }

}

/*
 * Glide transformation that center-crops the image to the requested size and draws it through a
 * rounded-rectangle path, leaving pixels outside the rounded corners transparent. Each corner gets
 * radius, or 0 if excepted through setExceptCorner. equals, hashCode and updateDiskCacheKey all
 * cover radius and the four flags, so Glide reuses a cached result only for the same settings.
 */
package com.alvavo.cloud.HomeService.PPS;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圓角轉換：先置中裁切到目標大小，再把四個角切成半徑 radius (px) 的圓角；
 * setExceptCorner 指定的角 (左上、右上、左下、右下) 保持直角。
 */
public class CornerTransform extends BitmapTransformation {

    private static final String ID = "com.alvavo.cloud.HomeService.PPS.CornerTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;
    private boolean exceptLeftTop = false;
    private boolean exceptRightTop = false;
    private boolean exceptLeftBottom = false;
    private boolean exceptRightBottom = false;

    public CornerTransform(Context context, float radius) {
        this.radius = radius;
    }

    /**
     * 設為 true 的角不做圓角。
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the result fill outWidth by outHeight, so the rounded shape matches
        // the target size.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Keeps an alpha channel so the cut-off corners stay transparent.
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        float lt = exceptLeftTop ? 0 : radius;
        float rt = exceptRightTop ? 0 : radius;
        float rb = exceptRightBottom ? 0 : radius;
        float lb = exceptLeftBottom ? 0 : radius;
        Path path = new Path();
        // addRoundRect takes x and y radii in the order top-left, top-right, bottom-right,
        // bottom-left, which is why rb comes before lb.
        path.addRoundRect(new RectF(0, 0, width, height),
                new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);

        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        // Detaches the canvas from result before it is returned.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerTransform)) {
            return false;
        }
        CornerTransform other = (CornerTransform) o;
        // A new setting must be added here, in hashCode and in updateDiskCacheKey; otherwise
        // differently shaped images would share cache entries.
        return radius == other.radius && exceptLeftTop == other.exceptLeftTop
                && exceptRightTop == other.exceptRightTop && exceptLeftBottom == other.exceptLeftBottom
                && exceptRightBottom == other.exceptRightBottom;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius) * 16 + corners();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: the 4-byte radius followed by the 4-byte corner mask.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(corners()).array());
    }

    private int corners() {
        // Packs the four flags into bits 8, 4, 2 and 1; e.g. excepting left-top and right-bottom
        // gives 9.
        return (exceptLeftTop ? 8 : 0) | (exceptRightTop ? 4 : 0) | (exceptLeftBottom ? 2 : 0) | (exceptRightBottom ? 1 : 0);
    }
}

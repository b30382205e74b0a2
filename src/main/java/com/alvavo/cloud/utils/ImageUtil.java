/*
 * Downloads images over HTTP(S) as Bitmaps and makes round-cornered copies, while two static
 * Bitmap fields hold an image for another screen to read. getBitmap blocks on the network, so it
 * must run off the main thread. getLoadBitmap1 simply delegates to it. A failure of any kind
 * yields null rather than an exception, including a non-2xx status or a body that is not an image.
 */
package com.alvavo.cloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 圖片下載與處理。下載會阻塞，只能在背景執行緒呼叫。
 * zooBitmap / wpaBitmap 用來把要全螢幕顯示的圖交給下一個畫面。
 */
public class ImageUtil {
    private static final String LOG_TAG = ImageUtil.class.getSimpleName();
    /**
     * Applied to both the connect and the read phase, so a stalled server makes getBitmap give up
     * after about 15 seconds in that phase.
     */
    private static final int TIMEOUT_MS = 15000;

    /** 動物園要放大顯示的圖片 */
    public static Bitmap zooBitmap;
    /** 水源園區要放大顯示的圖片 */
    public static Bitmap wpaBitmap;

    /**
     * 下載 url 的圖片，失敗時回傳 null。
     */
    public static Bitmap getBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoInput(true);
            connection.connect();
            // Integer division keeps only the status class: 200 or 204 give 2 and pass, while 304
            // gives 3 and 404 gives 4, and both return null without reading the body.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null when the bytes are not a decodable image, so that case
                // also ends as null.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any exception is caught here and logged with the URL, so callers only ever see null
            // on failure.
            Log.w(LOG_TAG, "[getBitmap] url=" + url, e);
            return null;
        } finally {
            // The finally block runs on every exit, including the early return and exceptions;
            // connection stays null only if the URL constructor or openConnection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 下載 url 的圖片（列表與詳細頁用），失敗時回傳 null。
     */
    public static Bitmap getLoadBitmap1(String url) {
        return getBitmap(url);
    }

    /**
     * 回傳四角為 pixels 半徑圓角的新圖（0 即直角），原圖不變。
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new ARGB_8888 canvas to fully transparent, so the corners outside the rounded
        // rectangle stay transparent in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN keeps the source bitmap's pixels only where the black rounded rectangle was
        // drawn, using its alpha as a mask, so the black itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}

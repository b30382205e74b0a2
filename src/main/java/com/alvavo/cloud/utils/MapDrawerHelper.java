/*
 * Adds the garbage-truck screen's objects to one GoogleMap: collection-point markers drawn as
 * colored time labels, a rotated truck icon, and a route polyline. The Context supplies colors,
 * drawables and display density. Each draw method returns the Marker or Polyline it created, so
 * the caller can keep it to update or remove later.
 */
package com.alvavo.cloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.alvavo.cloud.R;

import java.util.List;

/**
 * 垃圾車地圖繪製：清運點、垃圾車與清運路線
 */
public class MapDrawerHelper {
    private Context context;
    private GoogleMap map;

    public MapDrawerHelper(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
    }

    /**
     * 清運點：標籤上寫抵達時間，已過時間(expired 為 true)以灰色顯示。tag 為清運點在列表中的位置。
     */
    public Marker drawGtsMarker(LatLng latLng, String arriveTime, String expired, int pos) {
        // parseBoolean is true only for the text "true", ignoring case; null or any other value
        // counts as not expired and gets the active color.
        boolean isExpired = Boolean.parseBoolean(expired);
        int color = ContextCompat.getColor(context, isExpired ? R.color.gts_marker_expired : R.color.gts_marker_active);
        Marker marker = map.addMarker(new MarkerOptions()
                .position(latLng)
                .title(arriveTime)
                .icon(BitmapDescriptorFactory.fromBitmap(drawTimeLabel(arriveTime, color))));
        // The list index stored as the tag lets a marker-click handler map the marker back to its
        // row.
        marker.setTag(pos);
        return marker;
    }

    /**
     * 垃圾車：圖示依行進方向旋轉，點擊顯示車名與車號。
     */
    public Marker drawGarbageTruck(LatLng latLng, String truckName, String truckNumber, float direction) {
        // Anchoring at the icon's center makes the rotation, in degrees clockwise, turn the truck
        // around its own position instead of a corner.
        return map.addMarker(new MarkerOptions()
                .position(latLng)
                .title(truckName)
                .snippet(truckNumber)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gts_truck_icon))
                .anchor(0.5f, 0.5f)
                .rotation(direction));
    }

    /**
     * 清運路線：每一點為 [經度, 緯度]。
     */
    public Polyline drawGarbagePolyline(List<List<Double>> points) {
        PolylineOptions options = new PolylineOptions();
        for (List<Double> point : points) {
            // Points arrive as longitude then latitude, so index 1 goes first: for example
            // [121.51, 25.03] becomes LatLng(25.03, 121.51).
            options.add(new LatLng(point.get(1), point.get(0)));
        }
        options.color(ContextCompat.getColor(context, R.color.gts_route));
        // The 4 dp width is converted to pixels so the route keeps the same visual thickness on
        // every screen density.
        options.width(dpToPx(4));
        return map.addPolyline(options);
    }

    private Bitmap drawTimeLabel(String text, int color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTextSize(dpToPx(13));
        textPaint.setTextAlign(Paint.Align.CENTER);
        float padding = dpToPx(6);
        // A null arrival time is measured and drawn as empty text, giving a label that is padding
        // only.
        float textWidth = textPaint.measureText(text == null ? "" : text);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Example: text measuring 40 px with padding 6 dp = 12 px at density 2.0 gives width
        // ceil(40 + 24) = 64 px.
        int width = (int) Math.ceil(textWidth + padding * 2);
        // ascent is negative, so descent - ascent is the full text line height, and padding is
        // added above and below.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + padding * 2);
        // createBitmap rejects zero sizes, so each side is clamped to at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(color);
        canvas.drawRoundRect(new RectF(0, 0, width, height), padding, padding, bgPaint);
        // x is the bitmap center because the text is center-aligned; the baseline at padding -
        // ascent puts the top of the tallest glyph exactly at the top padding.
        canvas.drawText(text == null ? "" : text, width / 2f, padding - metrics.ascent, textPaint);
        return bitmap;
    }

    private float dpToPx(float dp) {
        // Uses the current display density, so 13 dp becomes 26 px at density 2.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

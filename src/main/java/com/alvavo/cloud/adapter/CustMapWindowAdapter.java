/*
 * Draws the whole info window for map markers, with title, optional snippet and an optional info
 * icon. One inflated view is reused for every marker, so each call sets all three children again.
 * Because getInfoWindow always returns a view, the map uses it as the full frame and does not fall
 * back to getInfoContents.
 */
package com.alvavo.cloud.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alvavo.cloud.R;

/**
 * 地圖共用的訊息框：標題、內容 (沒有內容時隱藏)，showInfoIcon 為 true 時右側顯示 i 圖示，
 * 表示點訊息框可看詳細資訊。
 */
public class CustMapWindowAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * Inflated once in the constructor and shared by all markers; any child not reset per call
     * would keep the last marker's state.
     */
    private final View view;
    /**
     * Fixed per adapter instance; it applies to every marker on the map, not to one marker.
     */
    private final boolean showInfoIcon;

    public CustMapWindowAdapter(Activity activity, boolean showInfoIcon) {
        this.showInfoIcon = showInfoIcon;
        // Null root because the map, not a parent ViewGroup, hosts the returned view.
        view = activity.getLayoutInflater().inflate(R.layout.cust_map_info_window, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        TextView title = (TextView) view.findViewById(R.id.infoWindowTitle);
        TextView snippet = (TextView) view.findViewById(R.id.infoWindowSnippet);
        ImageView infoIcon = (ImageView) view.findViewById(R.id.infoWindowIcon);
        title.setText(marker.getTitle());
        // Null or empty snippets are hidden rather than shown as an empty line; the visibility is
        // also restored, because the view is shared.
        if (TextUtils.isEmpty(marker.getSnippet())) {
            snippet.setVisibility(View.GONE);
        } else {
            snippet.setVisibility(View.VISIBLE);
            snippet.setText(marker.getSnippet());
        }
        infoIcon.setVisibility(showInfoIcon ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Not used by the map while getInfoWindow returns a non-null view.
        return null;
    }
}

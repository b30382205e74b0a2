package com.mnayef.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

// Stand-in for LinkPreview's LinkPreviewView (com.mnayef:LinkPreview, served only by JitPack): a
// plain stand-in. The library fetches the page and shows its title, description and picture; this
// one fetches nothing and shows the link it was given, as one line of text.
public class LinkPreviewView extends LinearLayout {

    private final TextView linkText;

    public LinkPreviewView(Context context) {
        this(context, null);
    }

    public LinkPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        linkText = new TextView(context);
        linkText.setTextColor(0xFF1A5FB4);
        addView(linkText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void load(String url) {
        linkText.setText(url);
    }
}

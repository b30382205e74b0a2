package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

// Stand-in for youth Banner 1.x's Transformer: a plain stand-in naming the page animation the app
// picks, as a ViewPager page transformer class.
public final class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> ForegroundToBackground = ForegroundToBackgroundTransformer.class;

    private Transformer() {
    }

    /** The page leaving shrinks behind the page coming in. */
    public static class ForegroundToBackgroundTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float scale = position < 0 ? Math.max(0.8f, 1 + position * 0.2f) : 1f;
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}

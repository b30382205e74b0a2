/*
 * Sets up a shared toolbar layout inside an activity. Each public init method looks up the toolbar
 * by a fixed id, fills its title view, optionally shows and wires right-side image or text
 * buttons, and usually makes the back button finish the activity. Every init path ends in
 * setToolbar, which pads the toolbar's top by the status bar height so its content sits below the
 * status bar. The activity's current layout must already contain the toolbar and every child id a
 * method touches, so these calls belong after the content view is set. getThemeColor resolves a
 * theme attribute so one of the buttons can be tinted.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alvavo.cloud.R;

public class InitToolBarUtil {

    /**
     * Sets the title from a string resource id and, when the layout has a back button, makes it
     * close the activity.
     */
    public static void initToolBar(final Activity activity, int resId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.com_bar_toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.com_bar_title);
        title.setText(resId);
        View backBtn = activity.findViewById(R.id.com_bar_back_btn);
        // In most variants the back button is optional, so a layout without it skips the listener
        // instead of failing.
        if (backBtn != null) {
            backBtn.setOnClickListener(view -> {
                activity.finish();
            });
        }
        setToolbar(toolbar, activity);
    }

    /**
     * Unlike the int overload, this one treats the toolbar as a plain View. It leaves the current
     * title untouched when either the title view or the text is null.
     */
    public static void initToolBar(final Activity activity, String title) {
        View toolbarView = activity.findViewById(R.id.com_bar_toolbar);
        TextView titleTextView = (TextView) toolbarView.findViewById(R.id.com_bar_title);
        if (titleTextView != null && title != null) {
            titleTextView.setText(title);
        }
        View backBtn = activity.findViewById(R.id.com_bar_back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(view -> {
                activity.finish();
            });
        }
        setToolbar(toolbarView, activity);
    }

    /**
     * Clears the title text and pads the bar, but gives the back button no listener.
     */
    public static void initToolBarWithoutTitle(final Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.com_bar_toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.com_bar_title);
        title.setText("");
        setToolbar(toolbar, activity);
    }

    /**
     * Makes the title itself clickable and places a down-arrow drawable at its end edge. The right
     * image button is made visible and given its own listener.
     */
    public static void initToolBarTitleClickWithOnwImgBtn(Activity activity, String titleString, View.OnClickListener titleOnClickListener, int resId, View.OnClickListener onClickListener) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.com_bar_toolbar);
        TextView titleTxt = toolbar.findViewById(R.id.com_bar_title);
        titleTxt.setText(titleString);
        titleTxt.setOnClickListener(titleOnClickListener);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ivc_down_icon, null);
        // Relative placement puts the drawable on the end side, which becomes the left side in
        // right-to-left layouts.
        titleTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        titleTxt.setIncludeFontPadding(false);
        titleTxt.setGravity(Gravity.CENTER);

        ImageView imgBtn = (ImageView) toolbar.findViewById(R.id.com_bar_with_img_btn_right);
        imgBtn.setImageResource(resId);
        imgBtn.setOnClickListener(onClickListener);
        imgBtn.setVisibility(View.VISIBLE);

        final View backBtn = activity.findViewById(R.id.com_bar_back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(view -> {
                activity.finish();
            });
        }

        setToolbar(toolbar, activity);
    }

    public static void initToolBarWithOneImgBtn(final Activity activity, String titleStr, int resId, View.OnClickListener onClickListener) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.com_bar_toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.com_bar_title);
        title.setText(titleStr);
        ImageView imgBtn = (ImageView) toolbar.findViewById(R.id.com_bar_with_img_btn_right);
        imgBtn.setImageResource(resId);
        imgBtn.setOnClickListener(onClickListener);
        imgBtn.setVisibility(View.VISIBLE);
        // Only these two icon resources are tinted, using the color resolved from the theme's
        // themeMainTxtColor attribute. Any other icon keeps its own colors.
        if (resId == R.drawable.icon_faverite || resId == R.drawable.calendar_selected_white_sel) {
            imgBtn.setColorFilter(getThemeColor(activity, R.attr.themeMainTxtColor));
        }
        final View backBtn = activity.findViewById(R.id.com_bar_back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(view -> {
                activity.finish();
            });
        }
        setToolbar(toolbar, activity);
    }

    /**
     * Shows both the left and right image buttons, each with its own icon and listener. titleStr
     * is a string resource id or the sentinel checked below.
     */
    public static void initToolBarWithTwoImgBtn(final Activity activity, int titleStr, int rightResId, View.OnClickListener rightClickListener, int leftResId, View.OnClickListener leftClickListener) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.com_bar_toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.com_bar_title);
        // -99 means no title
        if (titleStr == -99) {
            title.setText("");
        } else {
            title.setText(titleStr);
        }
        ImageView rightBtn = (ImageView) toolbar.findViewById(R.id.com_bar_with_img_btn_right);
        ImageView leftBtn = (ImageView) toolbar.findViewById(R.id.com_bar_with_img_btn_left);

        rightBtn.setImageResource(rightResId);
        rightBtn.setOnClickListener(rightClickListener);
        rightBtn.setVisibility(View.VISIBLE);

        leftBtn.setImageResource(leftResId);
        leftBtn.setOnClickListener(leftClickListener);
        leftBtn.setVisibility(View.VISIBLE);

        final View backBtn = activity.findViewById(R.id.com_bar_back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(view -> {
                activity.finish();
            });
        }

        setToolbar(toolbar, activity);
    }

    /**
     * Unlike the other image-button variants, this one neither makes the button visible nor sets a
     * back listener, so the layout's own visibility for the right button applies.
     */
    public static void initToolBarWithImgBtn(Activity activity, int titleStr, int resId, View.OnClickListener onClickListener) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.com_bar_toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.com_bar_title);
        // -99 means no title
        if (titleStr == -99) {
            title.setText("");
        } else {
            title.setText(titleStr);
        }
        ImageView imgBtn = (ImageView) toolbar.findViewById(R.id.com_bar_with_img_btn_right);
        imgBtn.setImageResource(resId);
        imgBtn.setOnClickListener(onClickListener);
        setToolbar(toolbar, activity);
    }

    public static void initToolBarWithTxtBtn(Activity activity, int titleStr, int txtBtnStr, View.OnClickListener onClickListener, boolean isShowDivider) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.com_bar_toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.com_bar_title);
        View divider = (View) toolbar.findViewById(R.id.com_bar_with_divider);

        // The divider is only ever hidden here and never shown, so passing true leaves whatever
        // visibility the layout gave it.
        if(!isShowDivider) {
            divider.setVisibility(View.GONE);
        }

        title.setText(titleStr);

        TextView txtBtn = (TextView) toolbar.findViewById(R.id.com_bar_with_txt_btn);
        txtBtn.setText(txtBtnStr);
        txtBtn.setOnClickListener(onClickListener);

        final View backBtn = activity.findViewById(R.id.com_bar_back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(view -> {
                activity.finish();
            });
        }

        setToolbar(toolbar, activity);
    }

    public static void initToolBarWithTxtAndImgBtn(Activity activity, int titleStr, int txtBtnStr, View.OnClickListener txtBtnClick, int imgBtnResId, View.OnClickListener imgBtnClick) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.com_bar_toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.com_bar_title);
        title.setText(titleStr);

        TextView txtBtn = (TextView) toolbar.findViewById(R.id.com_bar_with_txt_btn);
        txtBtn.setText(txtBtnStr);
        txtBtn.setOnClickListener(txtBtnClick);

        // Uses the com_bar_with_img_btn id rather than the right-side id used by the one-button
        // variants. Neither this view's visibility nor the text button's is changed.
        ImageView imgBtn = (ImageView) toolbar.findViewById(R.id.com_bar_with_img_btn);
        imgBtn.setImageResource(imgBtnResId);
        imgBtn.setOnClickListener(imgBtnClick);

        final View backBtn = activity.findViewById(R.id.com_bar_back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(view -> {
                activity.finish();
            });
        }

        setToolbar(toolbar, activity);
    }

    /**
     * The layout must contain the back button, because its listener is set without a null check.
     */
    public static void initToolBarWithBackBtn(final Activity activity, String title) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.com_bar_toolbar);

        TextView title_textView = (TextView) toolbar.findViewById(R.id.com_bar_title);
        title_textView.setText(title);

        final View backBtn = activity.findViewById(R.id.com_bar_back_btn);
        backBtn.setOnClickListener(view -> {
            activity.finish();
        });

        setToolbar(toolbar, activity);
    }

    /**
     * Lets the caller supply its own back-button behaviour in place of finishing the activity.
     */
    public static void initToolBarWithBackBtn(Activity activity, String title, View.OnClickListener onClickListener) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.com_bar_toolbar);

        TextView title_textView = (TextView) toolbar.findViewById(R.id.com_bar_title);
        title_textView.setText(title);

        final View backBtn = activity.findViewById(R.id.com_bar_back_btn);
        backBtn.setOnClickListener(onClickListener);

        setToolbar(toolbar, activity);
    }

    // Pads the view's top by the status bar height
    public static void setToolbar(View view, Activity activity) {
        // Left, right and bottom padding are reset to 0, replacing any padding the layout gave the
        // view. For example, a 24dp status bar at density 3 gives a top padding of 72px.
        view.setPadding(0, getStatusBarHeight(activity), 0, 0);
    }

    /**
     * Reads the platform's status_bar_height dimension by name. getIdentifier returns 0 when no
     * such resource exists, in which case the result stays 0 and no padding is added.
     */
    private static int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Resolves the attribute through the activity's theme, following references because of the
     * true flag, and returns the raw data field. For a plain color attribute this is the ARGB
     * color value.
     */
    private static int getThemeColor(Activity activity, int resId) {
        TypedValue typedValue = new TypedValue();
        android.content.res.Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(resId, typedValue, true);
        return typedValue.data;
    }
}

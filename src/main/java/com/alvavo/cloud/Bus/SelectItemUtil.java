/*
 * Builds a pop-out menu of up to two tappable items inside the given parent view. The constructor
 * inflates util_select_item, fills the first two SelectItem entries into button1 and button2, then
 * sets up the timer, runs the initial closed animation and attaches the listeners. Tapping
 * selectUp flips openFlag and slides selectBg in or out through setSelectAnim. When the slide ends
 * the buttons are shown or hidden, and after opening a 1.5 s countdown closes the menu again
 * unless a manual toggle cancels it. openFlag, translLeft and openFlagCountDown are shared by
 * these methods, so the call order in init matters.
 */
package com.alvavo.cloud.Bus;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;

import java.util.List;

public class SelectItemUtil {

    private View parentLayout;
    private Activity activity;

    private ImageView selectUp;
    private RelativeLayout selectBg;
    private LinearLayout button1, button2;
    private ImageView image1, image2;
    private TextView text1, text2;
    private CountDownTimer openFlagCountDown;
    private TranslateAnimation translLeft;

    /**
     * Read by index only: item 0 feeds button1 and item 1 feeds button2, and entries past the
     * second are never shown. It must be non-null because init calls isEmpty on it.
     */
    private List<SelectItem> selectItemList = null;
    /**
     * True while the menu is open or opening; openFlag() flips it and the countdown forces it.
     */
    private boolean openFlag = false;

    public SelectItemUtil(Activity activity, View parentLayout, List<SelectItem> selectItemList) {
        this.activity = activity;
        this.parentLayout = parentLayout;
        this.selectItemList = selectItemList;
        init();
    }

    /**
     * In every branch the buttons start GONE, and only the opening animation's end callback makes
     * them visible. With one item, image2 and text2 are hidden; with none, the images and texts
     * are left unset.
     */
    private void init() {
        LayoutInflater mInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mInflater.inflate(R.layout.util_select_item, null, false);

        ((ViewGroup) parentLayout).addView(view);

        selectUp = (ImageView) view.findViewById(R.id.selectUp);
        selectBg = (RelativeLayout) view.findViewById(R.id.selectBg);

        if (selectItemList.isEmpty()) {
            button1 = (LinearLayout) view.findViewById(R.id.button1);
            button2 = (LinearLayout) view.findViewById(R.id.button2);
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
        } else {
            if (selectItemList.size() == 1) {
                button1 = (LinearLayout) view.findViewById(R.id.button1);
                button2 = (LinearLayout) view.findViewById(R.id.button2);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);

                image1 = (ImageView) view.findViewById(R.id.image1);
                image2 = (ImageView) view.findViewById(R.id.image2);
                image1.setImageResource(selectItemList.get(0).getDrawableId());
                image2.setVisibility(View.GONE);

                text1 = (TextView) view.findViewById(R.id.text1);
                text2 = (TextView) view.findViewById(R.id.text2);
                text1.setText(selectItemList.get(0).getText());
                text2.setVisibility(View.GONE);
            } else {
                button1 = (LinearLayout) view.findViewById(R.id.button1);
                button2 = (LinearLayout) view.findViewById(R.id.button2);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);

                image1 = (ImageView) view.findViewById(R.id.image1);
                image2 = (ImageView) view.findViewById(R.id.image2);
                image1.setImageResource(selectItemList.get(0).getDrawableId());
                image2.setImageResource(selectItemList.get(1).getDrawableId());

                text1 = (TextView) view.findViewById(R.id.text1);
                text2 = (TextView) view.findViewById(R.id.text2);
                text1.setText(selectItemList.get(0).getText());
                text2.setText(selectItemList.get(1).getText());
            }
        }
        // setSelectAnim cancels openFlagCountDown, so the timer must exist first, and setOnClick
        // attaches a listener to translLeft, which exists only after setSelectAnim. The short 20
        // ms closing run moves the panel into its shifted, closed position at start.
        setCountDownTime();
        setSelectAnim(false, 20);
        setOnClick();
    }

    private void setOnClick() {

        // 賦予 Click Event
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is optional; when it is null the tap does nothing.
                if (selectItemList.get(0).getSelectItemHandleable() != null) {
                    selectItemList.get(0).getSelectItemHandleable().clickHandle();
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // button2 is made visible only when the list has more than one item, so index 1
                // exists whenever this can be tapped.
                if (selectItemList.get(1).getSelectItemHandleable() != null) {
                    selectItemList.get(1).getSelectItemHandleable().clickHandle();
                }
            }
        });

        // 當打開下拉式選單後會觸發 translLeft 的 Animation，在此效果開始前隱藏 selectUp
        translLeft.setAnimationListener(new Animation.AnimationListener() {
            // This listener replaces the one setSelectAnim just set on the same startup animation
            // object. Later setSelectAnim calls create a new animation with its own listener, so
            // this one affects only the startup run.
            @Override
            public void onAnimationStart(Animation animation) {
                selectUp.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectUp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });

        // 開啟或關閉進入/離開搜尋頁面選項
        selectUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFlag();
            }
        });
    }

    // 設定 selectUp(ImageView) 被點的時候，會開關所有選項
    private void openFlag() {
        // 改變Animation前先判斷目前Animation的狀態
        if (openFlag == false) {
            // Opening takes 250 ms and closing 300 ms. The flag flips before the animation starts,
            // so a second tap during a slide reverses it at once.
            openFlag = true;
            setSelectAnim(true, 250);
        } else {
            openFlag = false;
            setSelectAnim(false, 300);
        }
    }

    /**
     * Cancels any pending auto-close, replaces translLeft with a new animation of the given
     * duration, changes selectUp's look and starts the slide on selectBg; the end callback then
     * shows or hides the buttons. With open true the panel moves from 0.85 of its own width to its
     * resting place, so a 400 px wide panel starts 340 px to the right.
     */
    private void setSelectAnim(final boolean open, long time) {
        //重置 CountDown
        openFlagCountDown.cancel();
        // 在 Queue 未被清空前讓 selectUp 隱藏，避免快速點的狀況下圖示重疊在一起
        selectUp.setVisibility(View.GONE);

        if (open) {
            //從右邊到左邊
            translLeft = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.85f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            // 移動時長
            translLeft.setDuration(time);
            //結束時停留在動畫結束位置
            translLeft.setFillAfter(true);

            // Open state shows the arrow with no background; the closed state below uses an up
            // arrow inside an outlined ellipse.
            selectUp.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            selectUp.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_arrow_back_right));
        } else {
            //從左邊到右邊
            translLeft = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.85f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
            translLeft.setDuration(time);
            //結束時停留在動畫結束位置
            translLeft.setFillAfter(true);
            //關閉時比較有彈性的效果
            translLeft.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.anticipate_interpolator));

            selectUp.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_transparent_border_white));
            selectUp.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_arrow_up));
        }

        //Animation就定位到開始或關閉的時候
        selectBg.startAnimation(translLeft);

        translLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // selectUp reappears only when the slide ends, which pairs with the hide at the
                // top of this method.
                selectUp.setVisibility(View.VISIBLE);

                if (open) {
                    // After opening, the countdown started below closes the menu 1.5 s after the
                    // slide ends.
                    button1.setVisibility(View.VISIBLE);
                    // 設定 1 是為了不破壞整體性，當要放只剩下 1 個 item 時只要更改 listSize
                    int listSize = 1;
                    if (selectItemList != null) {
                        // button2 changes only when more than listSize items exist; with exactly
                        // one item it stays GONE, as init left it.
                        if (selectItemList.size() > listSize) {
                            button2.setVisibility(View.VISIBLE);
                        }
                    }
                    // if OpenFlag don't have any operation in 1.5 second then call closeFlag
                    openFlagCountDown.start();
                } else {
                    button1.setVisibility(View.GONE);
                    // 設定 1 是為了不破壞整體性，當要放只剩下 1 個 item 時只要更改 listSize
                    int listSize = 1;
                    if (selectItemList != null) {
                        if (selectItemList.size() > listSize) {
                            button2.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The timer is created once and reused: start() after each open restarts the 1500 ms run, and
     * cancel() in setSelectAnim stops it on any manual toggle. onTick fires every 500 ms but does
     * nothing.
     */
    private void setCountDownTime() {
        // 設定 if OpenFlag don't have any operation in 1.5 second then call closeFlag
        openFlagCountDown = new CountDownTimer(1500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // do nothing
            }

            // Setting openFlag to true first makes openFlag() take its closing branch whatever the
            // current state, so expiry always closes the menu with the 300 ms animation.
            @Override
            public void onFinish() {
                // call closeFlag
                openFlag = true;
                // do same as openFlag, because flag changed it auto be closeFlag
                openFlag();
            }
        };
    }
}

/*
 * Records the direction of the latest touch gesture on a view without consuming any events.
 * onTouch updates the shared action field on press, move and release, and a click handler later
 * reads it through swipeDetected() and getAction(). A new ACTION_DOWN resets the field to None, so
 * the result only covers the gesture since the last press.
 */
package com.alvavo.cloud.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 記下一次觸控的滑動方向，給清單的點選處理分辨「橫向滑動」與「點一下」。不攔下觸控事件，
 * 清單照常收到點選；點選處理再以 swipeDetected() / getAction() 讀取剛才的手勢。
 */
public class SwipeDetector implements View.OnTouchListener {

    public enum Action {
        LR, // 由左往右
        RL, // 由右往左
        TB, // 由上往下
        BT, // 由下往上
        None
    }

    /** 移動超過這個距離（px）才算滑動 */
    private static final int MIN_DISTANCE = 100;

    /**
     * Press position in view coordinates; later move and up events measure their distance from
     * this point.
     */
    private float downX, downY;
    private Action action = Action.None;

    public boolean swipeDetected() {
        return action != Action.None;
    }

    public Action getAction() {
        return action;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                action = Action.None;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Deltas are measured from the press point on every move and on the release. A
                // later event past the threshold overwrites the direction, while an event under it
                // leaves the earlier direction in place.
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                // Horizontal wins ties, and the distance must exceed 100 strictly. For example,
                // dx=150 and dy=150 gives LR, dx=80 and dy=-130 falls through to BT, and dx=100
                // alone stays None.
                if (Math.abs(deltaX) > MIN_DISTANCE && Math.abs(deltaX) >= Math.abs(deltaY)) {
                    action = deltaX > 0 ? Action.LR : Action.RL;
                } else if (Math.abs(deltaY) > MIN_DISTANCE) {
                    action = deltaY > 0 ? Action.TB : Action.BT;
                }
                break;
            default:
                break;
        }
        // Returning false lets the view go on handling the touch, so its clicks still arrive.
        return false;
    }
}

/*
 * RecyclerView decoration that leaves a fixed gap under every item and paints a divider drawable
 * into that gap across the list's padded width.
 */
package com.alvavo.cloud.snv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;

public class SnvContentItemDecoration extends RecyclerView.ItemDecoration{

    private Drawable mDivider;
    private int space;

    public SnvContentItemDecoration(Context context,int space) {
        this.space = space;
        mDivider = ContextCompat.getDrawable(context,
                R.drawable.snv_content_line_divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Sets only a bottom offset and replaces whatever the superclass put in outRect, so the
        // last item also gets a gap.
        outRect.set(0,0,0,space);
    }

    /**
     * Runs after the children are drawn, so the divider paints on top of them.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // Example: a child ending at 300 px with a 4 px bottom margin and space 2 gets a
            // divider from 304 to 306, stretched from the left padding to the width minus the
            // right padding.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + space;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }


}

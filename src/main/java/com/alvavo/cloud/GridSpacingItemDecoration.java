/*
 * Gives each grid cell offsets so that every gap is spacing pixels, splitting each gap between the
 * two neighbouring cells according to the cell's column.
 */
package com.alvavo.cloud;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid with spanCount columns. With includeEdge the outer edges
 * get the same gap; without it only the gaps between cells are set.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view no longer tied to an adapter position, such as one being removed, gets no offsets
        // here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Assumes every item takes one span; positions 0 to spanCount-1 form the first row.
        int column = position % spanCount;

        if (includeEdge) {
            // e.g. spanCount 3, spacing 30: left/right are 30/10, 20/20, 10/30, so neighbouring
            // cells add up to 30 and both edges get 30; without includeEdge they are 0/20, 10/10,
            // 20/0.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

/*
 * Converts the dp spacing to pixels once, then pads every side of each cell by half of it. Two
 * neighbouring cells together leave the full spacing, while the outer edges get only half.
 */
package com.Welbelia.WallDecor.app1;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space, in dp, between the cells of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // For example, 4 dp at density 1.5 gives 6 px, which is halved to 3 px per side.
        this.halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}

/*
 * A RecyclerView decoration that spaces grid items. Each item gets half the spacing on its left
 * and right and the full spacing below, and items in the first row get no top offset. The spacing
 * is converted from dip to pixels once, in the constructor.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;

    public GridSpacingDecoration(Context context, int spanCount, float spacing) {
        this.spanCount = spanCount;
        this.spacing = DensityUtils.dip2px(context, spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add half, so the gap between columns equals the full spacing.
        // With 10 px spacing, each item adds 5 px on each side.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing;
        // Integer division marks the first row. With spanCount 3, positions 0 to 2 give 0, while
        // position 3 gives 1 and keeps its incoming top value.
        if (parent.getChildLayoutPosition(view) / spanCount == 0) {
            outRect.top = 0;
        }
    }
}

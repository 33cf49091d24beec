package com.sysavik.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.utils.DensityUtils;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int height;

    /**
     * @param context:上下文
     * @param color   :颜色
     * @param height  ：高度单位dp
     */
    public RecycleViewDivider(Context context, int color, float height) {
        mDivider = new ColorDrawable(color);
        this.height = DensityUtils.dip2px(context, height);
    }

    /**
     * @param context:上下文
     * @param color   :颜色
     * @param height  ：高度单位px
     */
    public RecycleViewDivider(Context context, int color, int height) {
        mDivider = new ColorDrawable(color);
        this.height = height;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {

        drawVertical(c, parent);
    }

    @Override public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.set(0, 0, 0, height);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + height;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}

package com.sysavik.speed.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MyRecyclerView extends RecyclerView {
    private OnRollListener mOnRollListener;

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        View child = getLayoutManager().findViewByPosition(0);
        if (child != null && mOnRollListener != null) {
            mOnRollListener.onRoll(dy, child.getTop());
        }
    }

    public void setOnRollListener(OnRollListener onRollListener) {
        mOnRollListener = onRollListener;
    }

    public interface OnRollListener {
        void onRoll(int dy, int top);
    }

}

/*
 * Builds a row of equal-width TextView tabs inside a horizontal scroll view. setTitles rebuilds
 * the whole row. A tap only reports the tab's index to the OnSelectListener. The caller marks tabs
 * through setTab, which also scrolls a selected tab toward the middle. Nothing clears other tabs,
 * so the caller must deselect the previous tab itself.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.DensityUtils;

import java.util.List;

/**
 * 横向可滚动的标签栏，一屏最多显示5个标签，选中的标签变色并滚动到可见处
 */
public class FragmentTabLayout extends HorizontalScrollView {

    private LinearLayout mLinearLayout;
    private OnSelectListener mOnSelectListener;
    private int mTabWidth;

    public FragmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLinearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * 每个标题一个标签，textSize单位为sp
     */
    public void setTitles(List<String> titles, float textSize) {
        mLinearLayout.removeAllViews();
        if (titles == null || titles.size() == 0) {
            return;
        }
        // With five or more titles each tab is a fifth of the screen; with fewer, the titles split
        // the screen evenly. On a 1080 px screen, 3 titles give 360 px each, and 8 titles give 216
        // px each, making a 1728 px row that scrolls.
        mTabWidth = DensityUtils.getScreenWidth(getContext()) / Math.min(titles.size(), 5);
        for (int i = 0; i < titles.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(titles.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setTextColor(getResources().getColorStateList(R.color.gray_666));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            // The tag holds the index that the click listener passes to onSelected.
            textView.setTag(i);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelected((Integer) v.getTag());
                    }
                }
            });
            mLinearLayout.addView(textView, new LinearLayout.LayoutParams(mTabWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * position超出范围时忽略
     */
    public void setTab(boolean isSelected, int position) {
        View child = mLinearLayout.getChildAt(position);
        if (child == null) {
            return;
        }
        child.setSelected(isSelected);
        if (isSelected) {
            // 让选中的标签尽量处于中间
            smoothScrollTo(Math.max(0, (position - 2) * mTabWidth), 0);
        }
    }

    public interface OnSelectListener {
        void onSelected(int index);
    }
}

/*
 * Horizontal strip of hour tabs, each one fifth of the screen wide, held in a single LinearLayout.
 * setTimes rebuilds the tabs from a list of hours and reports taps by list index. setTab marks a
 * tab as selected or not, and on selection scrolls it toward the middle.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Rect;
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

import java.util.ArrayList;

public class KaiFuKaiCeTimeLayout extends HorizontalScrollView {
    /**
     * The only child of the scroll view; it holds every tab.
     */
    private LinearLayout mLinearLayout = new LinearLayout(getContext());
    private OnTabSeletedListener mOnTabSeletedListener;
    private int mTabWitdh;

    public KaiFuKaiCeTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLinearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Sized so five tabs fill the screen, e.g. 1080 px wide gives 216 px tabs.
        mTabWitdh = DensityUtils.getScreenWidth(context) / 5;
    }

    public void setOnTabSeletedListener(OnTabSeletedListener onTabSeletedListener) {
        this.mOnTabSeletedListener = onTabSeletedListener;
    }

    public void setTab(boolean isSelected, int position) {
        // position must be an existing tab index; call this after setTimes.
        mLinearLayout.getChildAt(position).setSelected(isSelected);
        if (isSelected) {
            scrollSelectedTabToCenter(position);
        }
    }

    /**
     * 滚动到tab居中位置
     */
    private void scrollSelectedTabToCenter(int index) {
        // Five or fewer tabs fit on screen, so there is nothing to scroll.
        if (mLinearLayout.getChildCount() <= 5)
            return;
        Rect scrollRec = new Rect();
        View childAt = mLinearLayout.getChildAt(index);
        childAt.getGlobalVisibleRect(scrollRec);
        // Uses the tab's on-screen left edge. A tab sitting in the first two slots or at or past
        // the fourth slot is moved so it lands in the third, middle slot: scroll to (index - 2) *
        // width. With index 6 and 216 px tabs that is 864. A tab already in the middle band
        // triggers no scroll.
        if (scrollRec.left <= 2 * mTabWitdh) {
            if (index < 2) {
                // Indices 0 and 1 cannot reach the middle slot, so the strip returns to its start.
                smoothScrollTo(0, 0);
            } else {
                smoothScrollTo((index - 2) * mTabWitdh, 0);
            }
        } else if (scrollRec.left >= (3 * mTabWitdh)) {
            if (index >= mLinearLayout.getChildCount() - 2) {
                // The last two tabs ask for a scroll past the end, which smoothScrollTo limits to
                // the maximum scroll.
                smoothScrollTo(mLinearLayout.getChildCount() * mTabWitdh, 0);
            } else {
                smoothScrollTo((index - 2) * mTabWitdh, 0);
            }
        }
    }

    /**
     * Each hour is shown as "N:00", e.g. 9 becomes "9:00". A null list leaves the strip empty.
     */
    public void setTimes(ArrayList<Integer> mTimeList) {
        mLinearLayout.removeAllViews();
        if (mTimeList != null) {
            for (int i = 0; i < mTimeList.size(); i++) {
                final TextView textView = new TextView(getContext());
                textView.setText(mTimeList.get(i) + ":00");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setTextColor(getResources().getColorStateList(R.color.kai_fu_time_color_set));
                textView.setBackgroundResource(R.drawable.selector_kaifikaice_time_btn_bg);
                textView.setGravity(Gravity.CENTER);
                // The index stored here is read back and parsed in the click handler.
                textView.setTag(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mTabWitdh,
                        DensityUtils.dip2px(getContext(), 28));
                mLinearLayout.addView(textView, layoutParams);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnTabSeletedListener != null) {
                            mOnTabSeletedListener.onSeletedTab(Integer.parseInt(textView.getTag().toString()));
                        }
                    }
                });
            }
        }
    }

    public interface OnTabSeletedListener {
        void onSeletedTab(int index);
    }
}

/*
 * Horizontal, scrollable tab strip. setTabs builds one clickable cell per title in an inner
 * LinearLayout, and a click reports the cell's index to OnTabSeletedListener. setTab marks a cell
 * selected and scrolls it toward the middle of a three-tab window. A tab titled "福利" carries a red
 * dot, hidden once that tab is clicked or selected. tip plays a one-off scroll to the end and back
 * as a hint that more tabs exist. Activity destruction empties and drops the strip and stops the
 * hint timer.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.view.CustomTextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollTabLayout extends HorizontalScrollView implements ActivityDestroyManager.ActivityDestroyListener {

    private LinearLayout mLinearLayout;
    private OnTabSeletedListener mOnTabSeletedListener;
    // 每一个tab的宽度
    private int mTabWitdh;
    //是否需要滚动
    private boolean mIsScroll = true;

    public ScrollTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mLinearLayout, params);
        // Defaults to a third of the screen, e.g. 1080 / 3 = 360px, until setTabs recomputes it;
        // tip and scrollSelectedTabToCenter read the latest value.
        mTabWitdh = DensityUtils.getScreenWidth(context) / 3;
        ActivityDestroyManager.getInstance().register(getContext(), this);
    }


    private Timer mTimer;

    /**
     * Call only with more than three tabs, because times must be positive: with three it is 0 and
     * the period 2000 / times divides by zero, and with fewer it is negative. Steps are 10px. E.g.
     * 5 tabs of 360px give 2 * 360 / 10 = 72 steps every 2000 / 72 = 27 ms, reaching 720px, the
     * width beyond the three visible tabs.
     */
    public void tip() {

        int times = (mLinearLayout.getChildCount() - 3) * mTabWitdh / 10;
        // Bound to the calling thread's Looper, so tip must be called from a thread that has one,
        // normally the UI thread; scrolling runs there while counting runs on the Timer thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int index = msg.arg1;
                smoothScrollTo(index * 10, 0);

            }

        };

        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            // i counts up by one per tick while flag is true. At i == times the task sleeps 500 ms
            // on the Timer thread, turns and counts down. Once i is back at 0, the next tick
            // cancels the timer, so each call plays once.
            int i = 0;

            boolean flag = true;

            @Override
            public void run() {
                if (i == 0 && !flag) {
                    mTimer.cancel();
                } else {
                    if (i == times) {
                        try {
                            Thread.sleep(500);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        flag = false;
                    }
                    Message msg = Message.obtain();

                    if (flag) {
                        msg.arg1 = ++(i);
                    } else {
                        msg.arg1 = --(i);
                    }
                    handler.sendMessage(msg);
                }
            }
        };
        mTimer.schedule(timerTask, 0, 2 * 1000 / times);
    }


    public interface OnTabSeletedListener {
        void onSeletedTab(int position);
    }

    /**
     * Compares the tab's on-screen left edge with screen thirds. In the left third, the tab before
     * it goes to the left edge, which centres the selected one; index 0 scrolls to 0. The right
     * third works the same, except the last tab scrolls to childCount * width, which
     * HorizontalScrollView limits to its end. E.g. at 360px, tab 4 with left 720 scrolls to 1080.
     * A tab in the middle third stays put, as do strips of three tabs or fewer.
     */
    private void scrollSelectedTabToCenter(int index) {
        if (mLinearLayout.getChildCount() > 3) {
            Rect rect = new Rect();
            mLinearLayout.getChildAt(index).getGlobalVisibleRect(rect);
            if (rect.left <= mTabWitdh) {
                if (index < 1) {
                    smoothScrollTo(0, 0);
                } else {
                    smoothScrollTo((index - 1) * mTabWitdh, 0);
                }
            } else if (rect.left >= 2 * mTabWitdh) {
                if (index >= mLinearLayout.getChildCount() - 1) {
                    smoothScrollTo(mLinearLayout.getChildCount() * mTabWitdh, 0);
                } else {
                    smoothScrollTo((index - 1) * mTabWitdh, 0);
                }

            }
        }
    }


    @Override
    public void onActivityDestory() {
        ActivityDestroyManager.getInstance().unregister(getContext(), this);
        if (mLinearLayout != null) {
            mLinearLayout.removeAllViews();
            // With the strip nulled, setTab, which checks for it, does nothing afterwards.
            mLinearLayout=null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 设置是否滚动
     */
    public void setIsScroll(boolean scroll) {
        // Read only by setTabs, so it must be set before the tabs are built.
        mIsScroll = scroll;
    }

    public void setOnTabSeletedListener(OnTabSeletedListener onTabSeletedListener) {
        mOnTabSeletedListener = onTabSeletedListener;
    }

    public void setTab(boolean selected, int index) {
        if (mLinearLayout != null && mLinearLayout.getChildAt(index) != null) {
            mLinearLayout.getChildAt(index).setSelected(selected);
            if (selected) {
                scrollSelectedTabToCenter(index);
                // The red dot is found by id inside the cell, so only a "福利" cell can have one to
                // hide.
                View view = mLinearLayout.getChildAt(index).findViewById(R.id.game_detail_fuli_red_point);
                if (view != null) view.setVisibility(GONE);
            }
        }
    }

    /**
     * With fewer than three tabs, or scrolling off, every tab gets an equal share of the screen,
     * e.g. 1080px / 2 = 540px; otherwise a tab is a third of the screen wide. An empty list
     * leaves the strip empty.
     */
    public void setTabs(List<String> tabs) {
        mLinearLayout.removeAllViews();
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.size() < 3 || !mIsScroll) {
                    mTabWitdh = DensityUtils.getScreenWidth(getContext()) / tabs.size();
                } else {
                    mTabWitdh = DensityUtils.getScreenWidth(getContext()) / 3;
                }
                RelativeLayout layout = new RelativeLayout(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mTabWitdh, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLinearLayout.addView(layout, lp);
                final CustomTextView tabView = new CustomTextView(getContext());
                tabView.setLineColor(getResources().getColor(R.color.black));
                tabView.setLineHeight(DensityUtils.dpToPx(getContext(), 2f));
                tabView.setLineWidth(DensityUtils.dpToPx(getContext(), 15f));
                tabView.setText(tabs.get(i));
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabView.setTextColor(getResources().getColorStateList(R.color.gray_666));
                tabView.setGravity(Gravity.CENTER);
                // The index is kept as the tag and parsed back on click, so the listener gets the
                // position in tabs.
                tabView.setTag(i);
                RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layout.addView(tabView, tabParams);


                // Created for every tab but attached only to a "福利" cell; elsewhere, hiding it
                // changes nothing on screen.
                final TextView redPoint = new TextView(getContext());
                if (tabs.get(i).equals("福利")) {

                    redPoint.setId(R.id.game_detail_fuli_red_point);
                    redPoint.setBackgroundResource(R.drawable.download_red_drawable);
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 10), DensityUtils.dpToPx(getContext(), 10));
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp1.topMargin = DensityUtils.dpToPx(getContext(), 4);
                    // A quarter tab in from the right, e.g. 90px on a 360px tab.
                    lp1.rightMargin = mTabWitdh / 4;
                    layout.addView(redPoint, lp1);
                }

                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dot is hidden only when a listener is set.
                        if (mOnTabSeletedListener != null) {
                            mOnTabSeletedListener.onSeletedTab(Integer.parseInt(tabView.getTag().toString()));
                            if (redPoint != null) {
                                redPoint.setVisibility(GONE);
                            }

                        }
                    }
                });
            }
        }

    }

}

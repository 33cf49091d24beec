/*
 * Lets a caller turn off touch paging with an OnViewPagerScrollAction, which is asked again on
 * every touch event. Only the two touch entry points check it, so page changes made from code
 * still happen.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off through an OnViewPagerScrollAction;
 * setCurrentItem still works then.
 */
public class CustomViewPager extends ViewPager {

    private OnViewPagerScrollAction mScrollAction;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerScrollAction(OnViewPagerScrollAction action) {
        mScrollAction = action;
    }

    private boolean unAbleScroll() {
        return mScrollAction != null && mScrollAction.unAbleScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false before super runs means the pager neither takes the gesture from its
        // children nor scrolls. The check runs on each event, so the answer can change in the
        // middle of a gesture.
        return !unAbleScroll() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !unAbleScroll() && super.onTouchEvent(ev);
    }

    public interface OnViewPagerScrollAction {
        /**
         * true turns touch swiping off.
         */
        boolean unAbleScroll();
    }
}

/*
 * Builds the whole title area in code rather than from XML. The constructor adds a 48dp white
 * RelativeLayout holding a back TextView on the left, a single-line centred title, a horizontal
 * strip for menus on the right and a 1px divider at the bottom, then a FrameLayout that stays
 * GONE. Back and menu taps are forwarded to listeners read at click time, so they can be set after
 * construction, and taps are ignored while no listener is set.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * The title bar wrapper (root of layout_title, id layout_title_layout): a vertical LinearLayout
 * that starts with the title bar (id layout_title: back button, centred title, menus on the right)
 * and a hidden bar with id layout_title_include; the page view is added below them.
 */
public class ActionBarLayout extends LinearLayout {

    private final TextView mBackView;
    private final TextView mTitleView;
    private final LinearLayout mMenuLayout;
    private View.OnClickListener mOnBackListener;
    private OnActionBarMenuAction mMenuAction;

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Horizontal padding of the back view; text menus use the same 12dp on each side.
        int padding = dp(12);

        RelativeLayout titleBar = new RelativeLayout(context);
        // These ids make the bar and the hidden container reachable with findViewById.
        titleBar.setId(R.id.layout_title);
        titleBar.setBackgroundColor(Color.WHITE);
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        mBackView = new TextView(context);
        mBackView.setText("\u2039");
        mBackView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mBackView.setTextColor(Color.parseColor("#333333"));
        mBackView.setGravity(Gravity.CENTER);
        mBackView.setPadding(padding, 0, padding, 0);
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackListener != null) {
                    mOnBackListener.onClick(v);
                }
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(mBackView, backParams);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // The cap leaves 160dp for the back and menu views so the centred title ellipsizes instead
        // of running under them; it is computed once from the screen width, e.g. 1080px at density
        // 3 gives 600px.
        mTitleView.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp(160));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(mTitleView, titleParams);

        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(mMenuLayout, menuParams);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleBar.addView(line, lineParams);

        FrameLayout include = new FrameLayout(context);
        include.setId(R.id.layout_title_include);
        // GONE, so it takes no height until made visible.
        include.setVisibility(View.GONE);
        addView(include, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to px and truncates, e.g. 12dp at density 1.5 gives 18px.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    public void setOnBackListener(View.OnClickListener listener) {
        mOnBackListener = listener;
    }

    public void setOnActionBarMenuAction(OnActionBarMenuAction action) {
        mMenuAction = action;
    }

    public void setTitle(int resid) {
        // resid is a string resource id.
        mTitleView.setText(resid);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void showBackIcon(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE and applies it to the back view only.
        mBackView.setVisibility(visibility);
    }

    /**
     * Adds a text menu showing the string menuId; a tap reports menuId.
     */
    public void addMenu(int menuId) {
        TextView menu = new TextView(getContext());
        menu.setText(menuId);
        menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        menu.setTextColor(Color.parseColor("#333333"));
        menu.setGravity(Gravity.CENTER);
        menu.setPadding(dp(12), 0, dp(12), 0);
        // Shares the click wiring and placement with custom menu views.
        addMenu(menuId, menu);
    }

    /**
     * Adds view as a menu on the right; a tap reports menuId.
     */
    public void addMenu(final int menuId, View view) {
        // This replaces any click listener the view already had.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuAction != null) {
                    mMenuAction.onMenuAction(menuId);
                }
            }
        });
        // Menus are appended in call order, so the first one added ends up leftmost in the
        // right-hand strip; each fills the bar height.
        mMenuLayout.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Receives the menuId given to addMenu, not a view id.
     */
    public interface OnActionBarMenuAction {
        void onMenuAction(int res);
    }
}

/*
 * Builds a list footer in code: a centred horizontal row with a small progress spinner and a grey
 * text line. Callers hand getView() to a RecyclerView adapter and then move it between states.
 * show, showLoadFail and showReport all go through setState, which sets the spinner, text and
 * click handling and then makes the row visible. hide and invisible only change the row's
 * visibility.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more footer of a list: give getView() to the adapter as its footer, then switch between
 * loading (show), gone (hide), blank space (invisible), "load failed, tap to retry" (showLoadFail)
 * and end of list (showReport).
 */
public class FootView {

    private final LinearLayout mView;
    private final ProgressBar mProgress;
    private final TextView mText;

    public FootView(Context context, RecyclerView recyclerView) {
        // 12dp converted to pixels for the current screen. At density 2.0 this is 24px on every
        // side, and half of it, 12px, separates the spinner from the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER);
        mView.setPadding(padding, padding, padding, padding);
        // RecyclerView.LayoutParams because the row sits in a RecyclerView as an item; it spans
        // the list width and wraps its height.
        mView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.rightMargin = padding / 2;
        mView.addView(mProgress, progressParams);

        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mText.setTextColor(Color.parseColor("#999999"));
        mView.addView(mText);

        // Starts GONE, so no footer shows until a state method is called.
        hide();
    }

    public View getView() {
        return mView;
    }

    /**
     * 正在加载
     */
    public void show() {
        setState(true, "正在加载...", null);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    /**
     * Keeps the footer's space without showing anything.
     */
    public void invisible() {
        mView.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载失败，点击重试
     */
    public void showLoadFail(View.OnClickListener retry) {
        setState(false, "加载失败，点击重试", retry);
    }

    /**
     * 没有更多数据
     */
    public void showReport() {
        setState(false, "没有更多数据了", null);
    }

    /**
     * Only showLoadFail passes a listener; show and showReport pass null, which removes any retry
     * handler left from a failed load.
     */
    private void setState(boolean loading, String text, View.OnClickListener listener) {
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mText.setText(text);
        mView.setOnClickListener(listener);
        // Setting a null listener does not make the view unclickable again, so clickability is
        // reset here; otherwise the row would still react to taps after leaving the failure state.
        mView.setClickable(listener != null);
        mView.setVisibility(View.VISIBLE);
    }
}

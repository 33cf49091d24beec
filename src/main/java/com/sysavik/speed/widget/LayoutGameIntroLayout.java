/*
 * Shows a game description that can be collapsed and expanded. setContentText first lets the text
 * lay out in full, then checks the real line count once layout has run. More than three lines
 * collapses it to three and turns the toggle into an expand and collapse button; otherwise the
 * toggle is hidden. mIsExpanded holds the current state that both click listeners share, and
 * setLineVisiable only shows or hides the divider.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.StatisticsTracker;

/**
 * 游戏详情简介和展开收起
 *
 */
public class LayoutGameIntroLayout extends LinearLayout {
    private TextView mIntroText;
    private TextView mMoreImage;
    private boolean mIsExpanded;
    private View mLineView;

    public LayoutGameIntroLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIntroText = findViewById(R.id.layout_game_try_intro);
        mMoreImage = findViewById(R.id.layout_game_try_down);
        mLineView = findViewById(R.id.layout_game_try_line);
    }

    public void setContentText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // A limit of 100 lines lets the whole text lay out, so the line count read later is
            // the real one.
            mIntroText.setMaxLines(100);
            mIntroText.setText(text);
            // Posting waits until the text has been laid out; getLineCount reads 0 before that.
            mIntroText.post(new Runnable() {
                @Override
                public void run() {
                    // For example, five lines collapse to three with the down arrow and the "展开"
                    // label, while two lines stay in full and the toggle is hidden.
                    if (mIntroText.getLineCount() > 3) {
                        mIntroText.setMaxLines(3);
                        mIsExpanded = false;
                        Drawable collapsedDrawable = getResources().getDrawable(R.mipmap.game_detail_down);
                        collapsedDrawable.setBounds(0, 0, collapsedDrawable.getMinimumWidth(), collapsedDrawable.getMinimumHeight());
                        mMoreImage.setCompoundDrawablesWithIntrinsicBounds(null, null, collapsedDrawable, null);
                        mMoreImage.setText("展开");
                        mMoreImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap switches between three lines with the down arrow and up
                                // to 100 lines with the up arrow, updating mIsExpanded and logging
                                // which button was pressed.
                                if (mIsExpanded) {
                                    mIntroText.setMaxLines(3);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.game_detail_down);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    mMoreImage.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                    mMoreImage.setText("展开");
                                    mIsExpanded = false;
                                    StatisticsTracker.trackGameDetailClick(getContext(),"收起按钮");
                                } else {
                                    mIntroText.setMaxLines(100);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.game_detail_up);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    mMoreImage.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                    mMoreImage.setText("收起");
                                    mIsExpanded = true;
                                    StatisticsTracker.trackGameDetailClick(getContext(),"展开按钮");
                                }
                            }
                        });
                        mIntroText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Tapping the text itself only expands it; collapsing is left to
                                // the toggle.
                                mIntroText.setMaxLines(100);
                                Drawable drawable = getResources().getDrawable(R.mipmap.game_detail_up);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mMoreImage.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                mMoreImage.setText("收起");
                                mIsExpanded = true;
                                StatisticsTracker.trackGameDetailClick(getContext(),"展开按钮");
                            }
                        });
                    } else {
                        mMoreImage.setVisibility(GONE);
                    }
                }
            });

            // Both views are shown at once; the posted check above may hide the toggle again after
            // layout.
            mIntroText.setVisibility(VISIBLE);
            mMoreImage.setVisibility(VISIBLE);
        } else {
            // Empty or null text hides both the description and the toggle.
            mIntroText.setVisibility(GONE);
            mMoreImage.setVisibility(GONE);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the divider.
     */
    public void setLineVisiable(int visiable) {
        mLineView.setVisibility(visiable);
    }

}

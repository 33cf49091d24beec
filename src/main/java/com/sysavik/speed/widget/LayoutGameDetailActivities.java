/*
 * Shows up to two activity titles for a game in the detail page, and hides itself when there are
 * none. Both title views start hidden at inflation, and setContent reveals as many as the list
 * fills.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.ActivityBean;

import java.util.List;

/**
 * 游戏活动视图
 */

public class LayoutGameDetailActivities extends LinearLayout {
    private TextView mTvActivity1;
    private TextView mTvActivity2;

    public LayoutGameDetailActivities(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvActivity1 = findViewById(R.id.layout_game_detail_activities_title1);
        mTvActivity1.setVisibility(GONE);
        mTvActivity2 = findViewById(R.id.layout_game_detail_activities_title2);
        mTvActivity2.setVisibility(GONE);

    }

    /**
     * Null or empty input hides the whole block. One bean shows only the first title. Two or more
     * show the first two, so a list of three leaves the third out.
     */
    public void setContent(List<ActivityBean> beans) {
        if (beans == null || beans.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // Always true inside this branch, because the empty case was handled above.
            if (beans.size() > 0) {
                mTvActivity1.setText(beans.get(0).title);
                mTvActivity1.setVisibility(VISIBLE);
            }

            if (beans.size() > 1) {
                mTvActivity2.setText(beans.get(1).title);
                mTvActivity2.setVisibility(VISIBLE);
            } else {
                // Hides a second title left over from an earlier call that passed two or more
                // beans.
                mTvActivity2.setVisibility(GONE);
            }

        }
    }
}

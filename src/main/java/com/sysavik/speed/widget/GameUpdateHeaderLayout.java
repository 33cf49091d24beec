/*
 * Switches a header between a has-updates view and a no-updates view depending on how many games
 * can be updated.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysavik.speed.R;

public class GameUpdateHeaderLayout extends RelativeLayout
{
    private View mHasUpdateGameView;
    private View mNoUpdateGameView;

    public GameUpdateHeaderLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mHasUpdateGameView = findViewById(R.id.layout_game_update_has_update_layout);
        mNoUpdateGameView = findViewById(R.id.layout_game_update_no_update_layout);
    }

    public void setCanUpdateGameCounts(int canUpdateGameCounts)
    {
        // Exactly one view is visible: a count of 3 shows the update view, while 0 or any negative
        // count shows the no-update view.
        mHasUpdateGameView.setVisibility(canUpdateGameCounts > 0 ? VISIBLE : View.GONE);
        mNoUpdateGameView.setVisibility(canUpdateGameCounts > 0 ? View.GONE : VISIBLE);
    }
}

/*
 * This top bar wraps a hot-search grid and shows the grid only when there are entries.
 * setBaseGameInfo decides visibility from the list it is given.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.HotSearchBean;
import com.sysavik.speed.observer.ActivityDestroyManager;

import java.util.ArrayList;

public class LayoutSearchTopLayout extends LinearLayout implements ActivityDestroyManager.ActivityDestroyListener {
    private LayoutSearchMainHotView mLayoutSearchMainHotView;

    public LayoutSearchTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLayoutSearchMainHotView = findViewById(R.id.layout_search_top_hot);
    }

    public void setBaseGameInfo(ArrayList<HotSearchBean> adGame){
        // A null or empty list hides the grid. A list of 3 entries fills it first and then makes
        // it visible.
        if(adGame == null || adGame.size() == 0){
            mLayoutSearchMainHotView.setVisibility(GONE);
        }else {
            mLayoutSearchMainHotView.setData(adGame);
            mLayoutSearchMainHotView.setVisibility(VISIBLE);
        }
    }

    /**
     * Nothing is released here, though the view is still registered for the callback.
     */
    @Override
    public void onActivityDestory() {

    }
}

/*
 * A frame that stacks four screens (hot searches with history, suggestions, results and no
 * network) plus a loading overlay. showLayout makes one of the four visible and the others GONE.
 * The loading view is switched separately: the main and suggestion setters clear it, but the
 * result setter does not. Each screen gets the item listener as it is filled, and the listener is
 * cleared when ActivityDestroyManager reports the activity destroyed.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.search.SearchResultListener;
import com.sysavik.speed.bean.HotSearchBean;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.observer.ActivityDestroyManager;

import java.util.ArrayList;

/**
 * 搜索界面主体: 热门+历史、联想、搜索结果、无网络 四个界面同一时间只显示一个, loading 盖在上面
 */
public class LayoutSearchMainBody extends FrameLayout implements ActivityDestroyManager.ActivityDestroyListener {

    private LayoutSearchMainBodyMainLayout mMainLayout;   // 热门搜索 + 搜索历史
    private LayoutSearchMainBodyRemind mRemindLayout;     // 联想
    private LayoutSearchResultView mResultView;           // 搜索结果
    private LayoutSearchNoNetwordView mNoNetwordView;     // 无网络
    private View mLoadingView;
    /**
     * Passed on at each set call, so a screen keeps the listener it had when filled; setting a new
     * one affects only later fills.
     */
    private SearchResultListener mOnClickItemListener;

    public LayoutSearchMainBody(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMainLayout = findViewById(R.id.layout_search_main_body_main_layout);
        mRemindLayout = findViewById(R.id.layout_search_main_body_remind);
        mResultView = findViewById(R.id.layout_search_main_body_result);
        mNoNetwordView = findViewById(R.id.layout_search_main_body_no_netword);
        mLoadingView = findViewById(R.id.layout_search_main_body_loading);
    }

    /**
     * 只显示其中一个界面
     */
    private void showLayout(View view) {
        mMainLayout.setVisibility(view == mMainLayout ? VISIBLE : GONE);
        mRemindLayout.setVisibility(view == mRemindLayout ? VISIBLE : GONE);
        mResultView.setVisibility(view == mResultView ? VISIBLE : GONE);
        mNoNetwordView.setVisibility(view == mNoNetwordView ? VISIBLE : GONE);
    }

    @Override
    public void onActivityDestory() {
        mOnClickItemListener = null;
    }

    public void setOnClickItemListener(SearchResultListener listener) {
        mOnClickItemListener = listener;
    }

    /**
     * 热门搜索 + 搜索历史
     */
    public void setMainLayoutView(ArrayList<HotSearchBean> hot) {
        // Data is bound before the screen is shown, and the loading overlay is removed.
        mMainLayout.setData(hot, mOnClickItemListener);
        hieLoadingView();
        showLayout(mMainLayout);
    }

    /**
     * 输入联想
     */
    public void setRemindLayoutView(String keyword) {
        mRemindLayout.setData(keyword, mOnClickItemListener);
        hieLoadingView();
        showLayout(mRemindLayout);
    }

    /**
     * 搜索结果
     */
    public void setRusultView(String keyword, int mode) {
        // The results screen is shown first and then told to search; loading visibility is left to
        // the caller.
        showLayout(mResultView);
        mResultView.searchAct(keyword, mode, mOnClickItemListener);
    }

    public void setLoadingView() {
        mLoadingView.setVisibility(VISIBLE);
    }

    public void hieLoadingView() {
        mLoadingView.setVisibility(GONE);
    }

    /**
     * 搜索无结果, 有广告时显示广告
     */
    public void showResultEmptyView(BaseGameInfoBean adGame) {
        // Does not switch screens; it acts on the results screen whichever one is visible.
        mResultView.showEmptyView(adGame);
    }

    public void setNotNetwordView() {
        showLayout(mNoNetwordView);
    }

    public void hideNotNetwordView() {
        // Hides only the no-network screen; none of the others is made visible here.
        mNoNetwordView.setVisibility(GONE);
    }
}

/*
 * This container switches between the game results list and an empty view. searchAct shows the
 * list, hides the empty view and starts the search in LayoutSearchResultGame. showEmptyView does
 * the reverse and fills or hides an ad block. The empty state is shown only when the caller
 * invokes showEmptyView.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.search.SearchResultListener;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.observer.ActivityDestroyManager;

public class LayoutSearchResultView extends RelativeLayout implements ActivityDestroyManager.ActivityDestroyListener {
    private LayoutSearchResultGame mGameView;
    private LayoutEmptyView mEmpty;
    private View mAdView;
    private LayoutHomeGameItemNoAds mAdGameView;

    public LayoutSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context,this);
    }

    @Override
    public void onActivityDestory() {
        mGameView = null;
        mEmpty = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mGameView = findViewById(R.id.layout_search_result_game);
        mEmpty = findViewById(R.id.layout_search_result_empty);
        // The ad block is looked up among this layout's descendants, and its inner game view is
        // found inside it.
        mAdView = findViewById(R.id.layout_empty_view_adview);
        mAdGameView = mAdView.findViewById(R.id.game_item_ad_layout_gameinfo);
    }

    public void searchAct(String keyword,int searchType, SearchResultListener listener) {
        mGameView.setVisibility(VISIBLE);
        mEmpty.setVisibility(GONE);
        mGameView.searchAct(keyword, searchType);
        // The listener is handed over after the search starts; the result view's callbacks read it
        // only when they run.
        mGameView.setOnClickItemListener(listener);
    }

    public void showEmptyView(BaseGameInfoBean adGame) {
        mGameView.setVisibility(GONE);
        mEmpty.setVisibility(VISIBLE);
        setAdGameBean(adGame);
    }

    /**
     * 设置广告信息
     */
    private void setAdGameBean(BaseGameInfoBean gameInfoBean) {
        if (mAdGameView != null && gameInfoBean != null) {
            mAdGameView.setData(gameInfoBean, "搜索广告");
        }
        // A null ad hides the whole ad block; a non-null one is shown after being filled above.
        mAdView.setVisibility(gameInfoBean == null ? View.GONE : View.VISIBLE);
    }
}

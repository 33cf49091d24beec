/*
 * This view lists game search results, with paging and an optional ad header. searchAct asks for
 * the first ten results. Depending on searchType, it may first open an installed app (5) or a
 * game's detail page (4), then setResultData fills the list or reports an empty result. When the
 * first page holds ten or more results, a scroll listener is attached, and it loads further pages
 * through loadMoreGame near the end of the list; an empty page detaches it. mProtocolSearchGame
 * doubles as an in-flight flag: it is non-null while a request runs and reset in the callbacks, so
 * no new search or page starts while one is pending.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.SearchResultAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.bean.SelectableGameInfoBean;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.observer.InstalledAppManager;
import com.sysavik.speed.protocol.ProtocolSearchGame;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.PreferenceHelper;
import com.sysavik.speed.utils.ToastHelper;

import java.util.ArrayList;

public class LayoutSearchResultGame extends LinearLayout implements ActivityDestroyManager.ActivityDestroyListener {

    private RecyclerView mRecyclerView;
    private ArrayList<SelectableGameInfoBean> mData = new ArrayList<>();
    private SearchResultAdapter mAdapter;
    private FootView mFootView;
    /**
     * This listener tells the host screen about loading and empty states. Paging also runs only
     * while it is set.
     */
    private com.sysavik.speed.activities.search.SearchResultListener mOnClickItemListener;
    private LinearLayoutManager mLinearLayoutManager;
    private ProtocolSearchGame mProtocolSearchGame;
    private View mAdView;
    private LayoutHomeGameItemNoAds mAdGameView;
    /**
     * This holds the last keyword given to searchAct, which the paging requests reuse.
     */
    private String mKeyword = "";
    /**
     * The "record" preferences store a launch time per package name when searchType 5 opens an
     * app.
     */
    private PreferenceHelper sp;

    public LayoutSearchResultGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context, this);
    }

    /**
     * 加载更多游戏数据
     *
     * @param keyword 关键字
     */
    private void loadMoreGame(final String keyword) {
        // The offset is the current result count: after 20 results, the next request asks for 10
        // more starting at 20.
        mProtocolSearchGame = new ProtocolSearchGame(getContext(), keyword, mData.size(), 10, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String message, String data) {
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {

                    // invisible() keeps the footer's space in place for the next page; hide()
                    // below is used only when a page comes back empty.
                    mFootView.invisible();

                    // This is computed before addAll, so it points just past the old last row. For
                    // example, 20 results plus a 1-row ad header insert at 21.
                    int startPos = mData.size() + mAdapter.getHeaderCount(); // 计算插入的位置坐标

                    if (mProtocolSearchGame.mGameInfoBeans.size() > 0) {
                        mData.addAll(mProtocolSearchGame.mGameInfoBeans);
                        mAdapter.notifyItemRangeInserted(startPos, mProtocolSearchGame.mGameInfoBeans.size());
                    } else {
                        mFootView.hide();
                        // With no more pages, removing the listener stops scrolling from asking
                        // again.
                        mRecyclerView.removeOnScrollListener(mOnScrollListener);
                        ToastHelper.showLong(getContext(), "没有更多数据");
                    }

                    // Clearing the field marks the request as finished, so the next scroll near
                    // the end may load another page.
                    mProtocolSearchGame = null;
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    // The server's message is shown and the flag cleared, so scrolling can try the
                    // same page again.
                    ToastHelper.showLong(getContext(), message);

                    mProtocolSearchGame = null;
                }
            }
        });
        mProtocolSearchGame.postRequest();
    }

    /**
     * 设置搜索结果
     */
    private void setResultData(ArrayList<SelectableGameInfoBean> gameInfoBeans, BaseGameInfoBean adGame) {
        // For an empty result the list is left as is, and the host gets onEmpty with the ad game,
        // which may be null.
        if (gameInfoBeans.size() > 0) {
            // A full page of 10 or more means more may exist; with 7 results, paging stays off.
            // Removing before adding keeps repeated searches from registering the listener twice.
            if (gameInfoBeans.size() >= 10) {
                mRecyclerView.removeOnScrollListener(mOnScrollListener);
                mRecyclerView.addOnScrollListener(mOnScrollListener);
            } else {
                mRecyclerView.removeOnScrollListener(mOnScrollListener);
            }
            mData.clear();
            mData.addAll(gameInfoBeans);

            if (adGame != null) {
                mAdGameView.setData(adGame, "搜索广告");
                // The ad header shifts data rows down by the header count, which loadMoreGame adds
                // when computing insert positions.
                mAdapter.setHeaderView(mAdView);
            } else {
                mAdapter.setHeaderView(null);
            }

            mAdapter.notifyDataSetChanged();
        } else {
            if (mOnClickItemListener != null) {
                mOnClickItemListener.onEmpty(adGame);
            }
        }
    }

    @Override
    public void onActivityDestory() {
        mFootView = null;
        mAdapter = null;
        mLinearLayoutManager = null;
        mRecyclerView = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (mOnClickItemListener != null) {
            mOnClickItemListener = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The preferences are needed only by the searchType 5 branch of searchAct.
        sp = new PreferenceHelper("record");

        mRecyclerView = findViewById(R.id.layout_search_result_game_recyclerview);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // FootView is bound to this list, and its view becomes the adapter's footer.
        mFootView = new FootView(getContext(), mRecyclerView);
        mAdapter = new SearchResultAdapter(getContext(), mData);
        mAdapter.setFooterView(mFootView.getView());

        // 广告布局
        mAdView = LayoutInflater.from(getContext()).inflate(R.layout.game_item_ad_layout, mRecyclerView, false);
        // The ad view is inflated once and reused as the header; its inner game view is filled in
        // setResultData.
        mAdGameView = mAdView.findViewById(R.id.game_item_ad_layout_gameinfo);

        mRecyclerView.setAdapter(mAdapter);

    }

    public void searchAct(final String keyword, final int searchType) {
        mKeyword = keyword;
        // While a request is pending, a new search is ignored. mKeyword is updated even then, so
        // later pages use the newer keyword.
        if (mProtocolSearchGame == null) {
            mProtocolSearchGame = new ProtocolSearchGame(getContext(), keyword, 0, 10, new ProtocolBaseSign.ResponseListener() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                        if (mOnClickItemListener != null) {
                            mOnClickItemListener.onHideLoadingView();
                        }
                        if (searchType == 5 && mProtocolSearchGame.mGameInfoBeans.size() > 0) {
                            // For each installed app, its first delivery package is compared with
                            // every package of the first result. A match stores the time under
                            // that package and opens the app. break only leaves the inner loop, so
                            // more than one installed app can be opened.
                            for (AppLatestInfo app : InstalledAppManager.getInstance().getAppInfos().values()) {
                                for(DownloadGameNeedChannelBean bean : mProtocolSearchGame.mGameInfoBeans.get(0).downloadDiliverGames){
                                    if(app.downloadDiliverGames.get(0).pkgName.equals(bean.pkgName)){
                                        sp.saveLong(app.downloadDiliverGames.get(0).pkgName, System.currentTimeMillis());
                                        CommonHelper.openApp(getContext(), app.downloadDiliverGames.get(0).pkgName, app.gameId);
                                        break;
                                    }
                                }
                            }
                        } else if (searchType == 4) {
                            // The detail page opens for the first result whose name equals the
                            // keyword exactly; with no exact match, nothing opens.
                            for (SelectableGameInfoBean game : mProtocolSearchGame.mGameInfoBeans) {
                                if (keyword.equals(game.gameName)) {
                                    ActivityLauncher.openGameDetail(getContext(), new GameDetailDeliverBean(game), "");
                                    break;
                                }
                            }
                        }

                        // The list is filled after either special branch, so the results are also
                        // there when the user returns.
                        setResultData(mProtocolSearchGame.mGameInfoBeans, mProtocolSearchGame.mAdGame);

                        mProtocolSearchGame = null;
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                        ToastHelper.showLong(getContext(), message);
                        if (mOnClickItemListener != null) {
                            // A failed search is reported to the host as empty with no ad, and the
                            // loading view is hidden.
                            mOnClickItemListener.onEmpty(null);
                            mOnClickItemListener.onHideLoadingView();
                        }
                        mProtocolSearchGame = null;
                    }
                }
            });
            mProtocolSearchGame.postRequest();
        }
    }

    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) { // 如果向下滑动
                // This fires when the last visible position is within two of the adapter's item
                // count: with 12 items, position 10 triggers (10 + 2 >= 12) and position 9
                // doesn't. It also needs a host listener and no request in flight.
                if (mLinearLayoutManager.findLastVisibleItemPosition() + 2 >= mAdapter.getItemCount() && mOnClickItemListener != null && mProtocolSearchGame == null) {
                    mFootView.show();
                    loadMoreGame(mKeyword);
                }
            }
        }
    };

    public void setOnClickItemListener(com.sysavik.speed.activities.search.SearchResultListener listener) {
        // The callbacks read this field when they run, not when the request starts.
        mOnClickItemListener = listener;
    }
}

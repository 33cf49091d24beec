/*
 * Fills a "recommended games" block in the download manager with up to five game rows inflated
 * into a LinearLayout. Inflation immediately starts a ProtocolGameList request. On success each
 * returned game becomes a LayoutHomeGameItemNoAds row, and on failure or an empty list the whole
 * block is hidden. getStaticData is a cache-backed alternative that picks five random games with
 * RandomPicker. Every callback first checks that the hosting Activity is not finishing, so the
 * context must be an Activity. ActivityDestroyManager calls onActivityDestory to drop the view and
 * request references.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.KeyValuePair;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.ProtocolGetBaseWithCache;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.protocol.ProtocolGetEveryoneDownloadCache;
import com.sysavik.speed.utils.RandomPicker;

import java.util.ArrayList;
import java.util.List;

public class DownloadMangerRecommendLayout extends LinearLayout implements ActivityDestroyManager.ActivityDestroyListener {

    /**
     * Despite its name this is a LinearLayout, and the game rows are added to it directly as child
     * views.
     */
    private LinearLayout mRecyclerView;
    private View mTitleView;
    private View mLine;
    /**
     * A source label passed to every row; when it is empty, each loading path falls back to its
     * own default label.
     */
    private String mFrom;
    private ProtocolGameList mProtocolGetEveryoneDwon;
    private ProtocolGetEveryoneDownloadCache mProtocolGetEveryoneDownloadCache;
    /**
     * Holds the random pick of games from the cache path, cleared and refilled on each result.
     */
    private ArrayList<BaseGameInfoBean> mBaseGameInfoBeenes = new ArrayList<>();
    private View mHeaderLine;


    public DownloadMangerRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = findViewById(R.id.layout_download_manager_recommend_recyclerview);
        mTitleView = findViewById(R.id.layout_download_manager_recommend_title);
        mLine = findViewById(R.id.layout_download_manager_recommend_line);
        mHeaderLine=findViewById(R.id.layout_download_manager_recommend_title_line);
        // The network request starts as soon as the layout is inflated. mFrom is read only when
        // the response arrives, so setFrom called right after inflation still reaches the rows.
        getPostData();

    }

    public void setFrom(String from){
        mFrom=from;
    }

    private void getPostData() {
        // The request object is kept in a field so the callbacks can read its mListData, and it is
        // set to null once either callback has run.
        mProtocolGetEveryoneDwon = new ProtocolGameList(getContext(), 15, 0, 5, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onFailure(int code, String reason) {
                if (getContext()==null||((Activity) getContext()).isFinishing()){
                    return;
                }
                // On failure the entire block is hidden, title included, rather than showing an
                // empty list.
                DownloadMangerRecommendLayout.this.setVisibility(GONE);
                mProtocolGetEveryoneDwon = null;
            }


            @Override
            public void onSuccess(int code, String reason, String url) {
                if (getContext()==null||((Activity) getContext()).isFinishing()){
                    return;
                }
                if (mProtocolGetEveryoneDwon.mListData == null || mProtocolGetEveryoneDwon.mListData.size() == 0) {
                    DownloadMangerRecommendLayout.this.setVisibility(GONE);
                } else {
                    mTitleView.setVisibility(VISIBLE);
                    // Old rows are removed before adding new ones, so a repeated response does not
                    // append duplicates.
                    mRecyclerView.removeAllViews();
                    for (int i = 0; i < mProtocolGetEveryoneDwon.mListData.size(); i++) {
                        BaseGameInfoBean bean = mProtocolGetEveryoneDwon.mListData.get(i);
                        LayoutHomeGameItemNoAds item = (LayoutHomeGameItemNoAds) LayoutInflater.from(DownloadMangerRecommendLayout.this.getContext()).inflate(R.layout.game_item_layout_no_ads, mRecyclerView, false);
                        // The first row hides its top divider so that no line sits directly under
                        // the title; each following row keeps one as a separator.
                        item.mTopLine.setVisibility(i==0? GONE:VISIBLE);
                        // Rows loaded from the network get the default label "下载管理推荐" when no
                        // source was set.
                        item.setData(bean, TextUtils.isEmpty(mFrom)?"下载管理推荐":mFrom);
                        mRecyclerView.addView(item);
                    }
                }
                mProtocolGetEveryoneDwon = null;

            }


        });
        mProtocolGetEveryoneDwon.postRequest();
    }

    private void getStaticData() {

        mProtocolGetEveryoneDownloadCache = new ProtocolGetEveryoneDownloadCache(getContext(), new ProtocolGetBaseWithCache.ProtocolCacheListener() {
            @Override
            public void onLoadCacheSuccess(List<Object> data) {
                if (getContext()==null||((Activity) getContext()).isFinishing()){
                    return;
                }
                // The cache result is a one-element list whose KeyValuePair carries the status
                // code in first and the game list in second.
                KeyValuePair cacheData = (KeyValuePair) data.get(0);
                int status = (int) cacheData.first;
                // Any status other than 200 leaves the current rows untouched.
                if (status == 200) {
                    mRecyclerView.removeAllViews();
                    if (cacheData.second == null || ((ArrayList) cacheData.second).size() == 0) {
                        DownloadMangerRecommendLayout.this.setVisibility(GONE);
                    } else {
                        mTitleView.setVisibility(VISIBLE);
                        mRecyclerView.removeAllViews();
                        mBaseGameInfoBeenes.clear();
                        // At most five games are shown, randomly chosen from the cached list on
                        // each load.
                        mBaseGameInfoBeenes.addAll(RandomPicker.pickRandom((ArrayList<BaseGameInfoBean>) cacheData.second, 5));

                        for (int i = 0; i < mBaseGameInfoBeenes.size(); i++) {
                            BaseGameInfoBean bean = mBaseGameInfoBeenes.get(i);
                            LayoutHomeGameItemNoAds item = (LayoutHomeGameItemNoAds) LayoutInflater.from(DownloadMangerRecommendLayout.this.getContext()).inflate(R.layout.game_item_layout_no_ads, mRecyclerView, false);
                            item.mTopLine.setVisibility(i==0? GONE:VISIBLE);
                            // Unlike the network path, the cache path uses the default label
                            // "下载中推荐".
                            item.setData(bean, TextUtils.isEmpty(mFrom)?"下载中推荐":mFrom);
                            mRecyclerView.addView(item);
                        }


                    }

                }

            }

            @Override
            public void onLoadUpdate(List<Object> dataWithNetWork) {
                if (getContext()==null||((Activity) getContext()).isFinishing()){
                    return;
                }
                if (getContext()==null||((Activity) getContext()).isFinishing()){
                    return;
                }
                KeyValuePair cacheData = (KeyValuePair) dataWithNetWork.get(0);
                int status = (int) cacheData.first;
                if (status == 200) {
                    mRecyclerView.removeAllViews();
                    if (cacheData.second == null || ((ArrayList) cacheData.second).size() == 0) {
                        DownloadMangerRecommendLayout.this.setVisibility(GONE);
                    } else {
                        mTitleView.setVisibility(VISIBLE);
                        mRecyclerView.removeAllViews();
                        mBaseGameInfoBeenes.clear();
                        mBaseGameInfoBeenes.addAll(RandomPicker.pickRandom((ArrayList<BaseGameInfoBean>) cacheData.second, 5));
                        for (int i = 0; i < mBaseGameInfoBeenes.size(); i++) {
                            BaseGameInfoBean bean = mBaseGameInfoBeenes.get(i);
                            LayoutHomeGameItemNoAds item = (LayoutHomeGameItemNoAds) LayoutInflater.from(DownloadMangerRecommendLayout.this.getContext()).inflate(R.layout.game_item_layout_no_ads, mRecyclerView, false);
                            item.mTopLine.setVisibility(i==0? GONE:VISIBLE);
                            item.setData(bean, TextUtils.isEmpty(mFrom)?"下载中推荐":mFrom);
                            mRecyclerView.addView(item);
                        }


                    }
                }
            }

            @Override
            public void onLoadFail(int code, String reason, boolean isCanceled) {

            }

            @Override
            public void onFinish() {

            }
        });

        mProtocolGetEveryoneDownloadCache.getRequest();
    }

    @Override
    public void onActivityDestory() {
        // Dropping mProtocolGetEveryoneDwon here also makes the success callback treat the request
        // as finished.
        mTitleView = null;
        mLine = null;
        mProtocolGetEveryoneDwon = null;
    }

    /**
     * Needs onFinishInflate to have run, because it uses the divider view found there.
     */
    public void setHeaderLineVisiable(boolean visible){
        mHeaderLine.setVisibility(visible ? VISIBLE : GONE);
    }
}

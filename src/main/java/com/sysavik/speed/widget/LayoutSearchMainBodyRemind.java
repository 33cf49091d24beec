/*
 * This view shows keyword suggestions while the user types. setData hands the keyword and listener
 * to the adapter, then asks ProtocolSearchGame for the first ten matches. When the answer arrives,
 * the shared suggestion list is replaced in place and marked against the keyword. The
 * mProtocolAjaxSearch field always holds the newest request, so only the answer to the latest
 * keyword is applied.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.search.SearchResultListener;
import com.sysavik.speed.adapter.SearchAssociateAdapter;
import com.sysavik.speed.bean.SelectableGameInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.protocol.ProtocolSearchGame;

import java.util.ArrayList;
import java.util.List;

public class LayoutSearchMainBodyRemind extends LinearLayout implements ActivityDestroyManager.ActivityDestroyListener {
    private RecyclerView mRecyclerView;
    private List<SelectableGameInfoBean> mData = new ArrayList<>();
    private SearchAssociateAdapter mAdapter;
    private ProtocolSearchGame mProtocolAjaxSearch;

    public LayoutSearchMainBodyRemind(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context,this);
    }

    /**
     * 获取提示数据
     * @param keyword 用户输入关键字
     */
    private void loadAjaxData(final String keyword) {
        // A null or empty keyword sends no request, so the suggestions already shown stay on
        // screen.
        if (!TextUtils.isEmpty(keyword)) {
            // 获取提示数据
            final ProtocolSearchGame[] request = new ProtocolSearchGame[1];
            request[0] = mProtocolAjaxSearch = new ProtocolSearchGame(getContext(), keyword, 0,
                    10, new ProtocolBaseSign.ResponseListener() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    // The answer is also dropped once the activity is finishing; the cast requires
                    // this view's context to be an Activity.
                    if (request[0] == mProtocolAjaxSearch && getContext() != null
                            && !((Activity) getContext()).isFinishing()) {
                        // The field holds the latest keyword's request (kept after its answer), so
                        // an earlier answer arriving while typing goes on is ignored.
                        mData.clear();
                        mData.addAll(request[0].mGameInfoBeans);
                        for(int i=0;i<mData.size();i++){
                            // Only an item whose name equals the keyword exactly is selected:
                            // typing "abc" selects "abc" but not "abcd". Every other item is
                            // reset, so flags from an earlier answer don't remain.
                            if(mData.get(i).gameName.equals(keyword)){
                               mData.get(i).setSelected(true);
                            }else {
                                mData.get(i).setSelected(false);
                            }
                        }
                        mAdapter.setKeyword(keyword);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
            mProtocolAjaxSearch.postRequest();
        }
    }

    @Override
    public void onActivityDestory() {
        mAdapter = null;
        mRecyclerView = null;
        if(mData != null) {
            mData.clear();
            mData = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mRecyclerView = findViewById(R.id.layout_search_body_remind_recylerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads mData directly, which is why the success callback edits that list in
        // place.
        mAdapter = new SearchAssociateAdapter(getContext(), mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setData(String keyword, SearchResultListener searchResultListener) {
        // The keyword reaches the adapter at once, before any answer, and is set again when the
        // answer comes in.
        mAdapter.setKeyword(keyword);
        mAdapter.setSearchListener(searchResultListener);
        loadAjaxData(keyword);
    }
}

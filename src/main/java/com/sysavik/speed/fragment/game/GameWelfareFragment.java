/*
 * Shows a game's welfare and rebate texts, fetched through ProtocolNormalGameDetail for the gameId
 * passed to newInstance. initView places the loading layout and prepares the RecyclerView with
 * only a layout manager. The adapter is created and attached in loadData's success callback. If
 * both texts are empty, the no-data state is shown, and a failed request shows the retry state,
 * whose onRetry reloads.
 */
package com.sysavik.speed.fragment.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GameWelfareAdapter;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolNormalGameDetail;

/**
 * 游戏福利
 */
public class GameWelfareFragment extends BaseFragment {

    private ProtocolNormalGameDetail request;

    private String gameId;

    private RecyclerView recyclerView;

    private GameWelfareAdapter adapter;

    /**
     * Stores gameId in the arguments, where initView expects to find it.
     */
    public static GameWelfareFragment newInstance(String gameId) {
        GameWelfareFragment fragment = new GameWelfareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRetry() {
        // Shows the spinner and repeats the request after a failed load.
        super.onRetry();
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void initView(View rootView) {
        addLoadingView(rootView, R.id.fragment_gamecontent_welfare_root);

        // Requires newInstance's arguments; without them getArguments() returns null.
        gameId = getArguments().getString("gameId");

        // 详情信息绑定
        recyclerView = rootView.findViewById(R.id.fragment_gamecontent_welfare_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gamecontent_welfare;
    }

    @Override
    public void loadData(Context context) {
        // The request is kept in a field so the success callback can read its parsed
        // mNormalGameDetailBean.
        request = new ProtocolNormalGameDetail(context, gameId,
                new ProtocolBaseSign.ResponseListener() {
                    @Override
                    public void onFailure(int errorCode, String msg) {

                        // Skips UI work when the fragment is detached or its activity is
                        // finishing; the context is assumed to be an Activity.
                        if (getContext() != null && !((Activity)getContext()).isFinishing()) {
                            showLoadFail();

                            request = null;
                        }

                    }

                    @Override
                    public void onSuccess(int errorCode, String msg, String result) {

                        if (getContext() != null && !((Activity)getContext()).isFinishing()) {
                            String dealContent = request.mNormalGameDetailBean.rebateContent;
                            String welfareContent = request.mNormalGameDetailBean.welfareContent;

                            // No-data is shown only when both texts are empty; if either one is
                            // present, the adapter is built with both.
                            if(TextUtils.isEmpty(dealContent)&&TextUtils.isEmpty(welfareContent)){
                                showNoData("暂无福利");
                            }else {
                                // A new adapter is created on every successful load, replacing any
                                // earlier one on the RecyclerView.
                                adapter = new GameWelfareAdapter(getContext(),welfareContent, dealContent);
                                recyclerView.setAdapter(adapter);
                                hideLoading();
                            }
                            // Cleared only while the activity is alive, matching the guard above.
                            request = null;
                        }
                    }
                });
        request.postRequest();
    }

    @Override
    public String getPageName() {
        // Name used for analytics page start and end.
        return "普通游戏详情-福利";
    }
}

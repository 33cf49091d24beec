/*
 * Shows one game's detail page. newInstance stores the id under "gameId", initView reads it and
 * prepares an empty RecyclerView, and loadData calls loadGameDetail to fetch the data with
 * ProtocolGameDetailData. On success, a new GameDetailAdapter is built from the returned detail
 * and server beans and set on the list, along with any IGoFuliListener passed earlier through
 * setGoFuliListener. onRetry shows the loading state and runs the same load again.
 * clearChildFragments releases the views, the request and the data.
 */
package com.sysavik.speed.fragment.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GameDetailAdapter;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol_comp.ProtocolGameDetailData;
import com.sysavik.speed.widget.LayoutNormalGameDetailLayout;

public class GameDetailFragment extends BaseFragment {
	private LinearLayout contentLayout;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private String gameId;
	/**
	 * Non-null while the request is pending; a handled response clears it.
	 */
	private ProtocolGameDetailData detailRequest;
	private GameDetailAdapter detailAdapter;
	private NormalGameDetailBean detailBean;
	private LayoutNormalGameDetailLayout.IGoFuliListener goFuliListener;

	/**
	 * initView reads the id from the arguments set here, so an instance built any other way needs
	 * the same "gameId" argument.
	 */
	public static GameDetailFragment newInstance(String gameId) {
		GameDetailFragment fragment = new GameDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gameId", gameId);
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	protected void onRetry() {
		super.onRetry();
		showLoading();
		loadData(getContext());
	}

	@Override
	protected void initView(View view) {
		addLoadingView(view, R.id.layout_normal_game_detail_content);
		gameId = getArguments().getString("gameId");
		recyclerView = view.findViewById(R.id.layout_game_detail_title_recyclerview);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setFocusable(false);
	}

	public void setGoFuliListener(LayoutNormalGameDetailLayout.IGoFuliListener gofuliListener) {
		this.goFuliListener = gofuliListener;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_normal_game_detail;
	}

	protected void loadGameDetail() {
		detailRequest = new ProtocolGameDetailData(getContext(), gameId, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onFailure(int code, String retinfo) {
				// A response for a gone or finishing activity is ignored, and detailRequest then
				// stays set.
				if (getContext() == null || ((Activity) getContext()).isFinishing()) {
					return;
				}
				showLoadFail();
				detailRequest = null;
			}

			@Override
			public void onSuccess(int code, String retinfo, String data) {
				if (getContext() == null || ((Activity) getContext()).isFinishing()) {
					return;
				}
				// The beans are read from the request before it is cleared below; every successful
				// load builds a new adapter and replaces the earlier one.
				detailBean = detailRequest.mNormalGameDetailBean;
				detailAdapter = new GameDetailAdapter(getContext(), detailBean, detailRequest.mServerBean);
				recyclerView.setAdapter(detailAdapter);
				// The listener is forwarded only at this point, so setGoFuliListener must be
				// called before the response arrives for the adapter to receive it.
				detailAdapter.setGoFuliListener(goFuliListener);
				detailRequest = null;
				hideLoading();
			}

		});
		detailRequest.postRequest();
	}


	@Override
	protected void clearChildFragments() {
		super.clearChildFragments();
		gameId = null;
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		if (recyclerView != null) {
			recyclerView.removeAllViews();
			recyclerView = null;
		}
		if (layoutManager != null) {
			layoutManager.removeAllViews();
			layoutManager = null;
		}
		if (detailRequest != null) {
			detailRequest = null;
		}
		detailAdapter = null;
		detailBean = null;
	}

	@Override
	public void loadData(Context context) {
		// onRetry also reaches loadGameDetail through this method.
		loadGameDetail();
	}

	@Override
	public void onResume() {
		// Set before super.onResume, so the flag already holds while the base onResume runs.
		mIsAllowedPreload = true;
		super.onResume();
	}

	@Override
	public String getPageName() {
		return "普通游戏详情";
	}
}

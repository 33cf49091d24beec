/*
 * Rebate page: a header with notice data above a paged list of games. loadData makes one request
 * that fills both the header and the first page of games. If that page holds 10 or more games, a
 * scroll listener pages in 10 more at a time, using the number of games already loaded as the
 * offset. The two protocol fields are non-null only while their request is in flight, and the
 * scroll listener uses them as busy flags so requests never overlap.
 */
package com.sysavik.speed.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.AbnormalGameAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.protocol_comp.ProtocolApplyRebateFragment;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.LayoutFragmentApplyRebateHeader;

import java.util.ArrayList;

/**
 * 申请返利的界面
 */
public class ApplyRebateFragment extends BaseFragment {

	private RecyclerView recyclerView;
	private AbnormalGameAdapter adapter;
	private FootView footView;
	private LayoutFragmentApplyRebateHeader headerView;
	private ProtocolApplyRebateFragment rebateProtocol;
	private String noticeText;//显示的通知内容
	private ProtocolGameList gameListProtocol;
	/**
	 * The adapter is given this same list, so the code mutates it in place and then notifies the
	 * adapter.
	 */
	private ArrayList<BaseGameInfoBean> gameList = new ArrayList<>();
	private LinearLayoutManager layoutManager;

	@Override
	protected void onRetry() {
		super.onRetry();
		loadData(getContext());
		showLoading();
	}

	@Override
	protected void initView(View view) {
		addLoadingView(view, R.id.fragment_apply_rebate_root);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView = view.findViewById(R.id.fragment_apply_rebate_recycler);
		recyclerView.setLayoutManager(layoutManager);

		// Passing the RecyclerView as parent with attach set to false gives the header proper
		// layout params without adding it directly; it is handed to the adapter as its header.
		headerView = (LayoutFragmentApplyRebateHeader) LayoutInflater.from(getContext()).inflate(R.layout.fragment_apply_rebate_header, recyclerView, false);

		adapter = new AbnormalGameAdapter(getContext(), gameList);
		footView = new FootView(getContext(), recyclerView);
		adapter.setFooterView(footView.getView());
		adapter.setHeaderView(headerView);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_apply_rebate;
	}

	@Override
	public void loadData(Context context) {
		rebateProtocol = new ProtocolApplyRebateFragment(context, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onSuccess(int code, String msg, String result) {
				// Results that arrive after the activity is gone or finishing are discarded.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				noticeText = rebateProtocol.mData;
				headerView.setNoticeData(rebateProtocol.mDataList, noticeText, rebateProtocol.mBeanOne, rebateProtocol.mBeanTwo, rebateProtocol.mBeanThree);

				// Clearing before adding makes a retry replace the list instead of appending
				// duplicates.
				gameList.clear();
				gameList.addAll(rebateProtocol.mBeanFour.mListData);
				adapter.notifyDataSetChanged();
				// 10 is the page size. A shorter first page means there is nothing left to page,
				// so the listener is removed.
				if (rebateProtocol.mBeanFour.mListData.size() >= 10) {
					recyclerView.addOnScrollListener(scrollListener);
				} else {
					recyclerView.removeOnScrollListener(scrollListener);
				}
				hideLoading();
				// Setting the field to null marks the request as finished, which the scroll
				// listener needs before it can load more.
				rebateProtocol = null;
			}

			@Override
			public void onFailure(int code, String msg) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				showLoadFail();
				rebateProtocol = null;
			}
		});
		rebateProtocol.postRequest();
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (dy > 0) {
				//判断是否滑动到了底部
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
				int totalItemCount = adapter.getItemCount();
				// Triggers when the last visible position is within 2 of the item count. For
				// example, with 12 items it fires once position 10 is visible, and only if neither
				// request is running.
				if (lastVisibleItem + 2 >= totalItemCount && rebateProtocol == null && gameListProtocol == null) {
					loadMoreGames();
				}
			}
		}
	};

	/**
	 * 加载更多游戏
	 */
	private void loadMoreGames() {
		footView.show();
		gameListProtocol =
				new ProtocolGameList(getContext(), 23, gameList.size(), 10, new ProtocolBaseSign.ResponseListener() {
					@Override
					public void onSuccess(int code, String msg, String result) {
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						// The start position is taken before addAll and shifted by the header
						// count. With one header and 10 games, the new items are inserted from
						// position 11.
						int positionStart = gameList.size() + adapter.getHeaderCount();
						if (gameListProtocol.mListData.size() > 0) {
							gameList.addAll(gameListProtocol.mListData);
							adapter.notifyItemRangeInserted(positionStart, gameListProtocol.mListData.size());
							footView.invisible();
						}
						// A page shorter than 10, including an empty one, is treated as the last
						// page: paging stops and a toast says there is no more data.
						if (gameListProtocol.mListData.size() < 10) {
							footView.hide();
							recyclerView.removeOnScrollListener(scrollListener);
							ToastHelper.showLong(getContext(), "没有更多数据了");
						}
						gameListProtocol = null;
					}

					@Override
					public void onFailure(int code, String msg) {
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						// Tapping retry issues the same request again. Nothing was added, so the
						// offset is unchanged.
						footView.showLoadFail(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadMoreGames();
							}
						});
						gameListProtocol = null;
					}
				});
		gameListProtocol.postRequest();
	}

	@Override
	public String getPageName() {
		return "变态游戏";
	}
}

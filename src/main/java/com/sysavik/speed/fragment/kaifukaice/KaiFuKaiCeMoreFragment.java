/*
 * Shows one list of game entries fetched ten at a time through ProtocolGetGameKaiFuKaiCe, with
 * pull-to-refresh and paging driven by scrolling. loadData replaces the list with the first page,
 * and the scroll listener calls loadMore, which appends the page that starts at the current list
 * size. The request field marks a request in flight, and the scroll listener checks it before
 * paging. The loading flag tells onRefresh whether a page append is under way. Login and logout
 * events registered in initView reload the first page, and clearChildFragments drops those
 * registrations and the view references.
 */
package com.sysavik.speed.fragment.kaifukaice;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.KaiFuKaiCeAdapter;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetGameKaiFuKaiCe;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;

/**
 * 开服查看更多
 */
public class KaiFuKaiCeMoreFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, UserManager.LoginListener, UserManager.LoginOutListener {
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private KaiFuKaiCeAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is changed in place, so the adapter sees each
	 * change after a notify call.
	 */
	private ArrayList<GameKaiFuKaiCeBean> dataList = new ArrayList<>();
	private RecyclerViewNoBugLinearLayoutManager layoutManager;
	private ProtocolGetGameKaiFuKaiCe request;
	private FootView footView;
	private boolean loading;
	/**
	 * Request type passed unchanged to every page request of this list.
	 */
	private int requestType = 6;

	@Override
	protected void initView(View rootView) {
		addLoadingView(rootView, R.id.fragment_kfkc_more_root);
		refreshLayout = rootView
				.findViewById(R.id.activity_kaifukaice_layout_refresh);
		refreshLayout
				.setColorSchemeResources(android.R.color.holo_green_light,
						android.R.color.holo_blue_bright,
						android.R.color.holo_orange_light,
						android.R.color.holo_red_light);
		recyclerView =
				rootView
						.findViewById(R.id.activity_kaifukaice_layout_recyclerview);
		layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		footView = new FootView(getContext(), recyclerView);
		adapter = new KaiFuKaiCeAdapter(getContext(), dataList);
		adapter.setShowDivider(true);
		adapter.setFooterView(footView.getView());
		recyclerView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		// Returning true while a refresh runs consumes touches on the list, so it cannot be
		// scrolled or tapped until the refresh ends.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return refreshLayout != null && refreshLayout.isRefreshing();
			}
		});
		// Registered here and removed in clearChildFragments; each login or logout reloads the
		// first page.
		UserManager.getInst().addLoginListener(this);
		UserManager.getInst().addLoginOutListener(this);
	}

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (dy > 0) {
				// Loads the next page when a downward scroll brings the last visible position
				// within two of the item count and no request is pending. For example, with an
				// item count of 11 this fires once position 9 is visible.
				if ((layoutManager.findLastVisibleItemPosition() + 2) >= adapter
						.getItemCount() && request == null) {
					loadMore();
				}
			}
		};
	};

	@Override
	public void loadData(Context context) {
		// First page: offset 0, page size 10.
		request = new ProtocolGetGameKaiFuKaiCe(
				getContext(),
				null,
				0,
				10, requestType,
				new ProtocolBaseSign.ResponseListener() {
					@Override
					public void onSuccess(int responseCode,
							String message, String data) {
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							refreshLayout.setRefreshing(false);
							dataList.clear();
							dataList.addAll(request.mGameKaiFuKaiCeBeanList);
							if (dataList.size() > 0) {
								// The scroll listener is attached only when a full page of 10 came
								// back; a shorter first page leaves paging off. Removing it before
								// adding keeps a repeated load from registering it twice.
								if (dataList.size() >= 10) {
									recyclerView.removeOnScrollListener(scrollListener);
									recyclerView.addOnScrollListener(scrollListener);
								} else {
									recyclerView.removeOnScrollListener(scrollListener);
								}
								adapter.notifyDataSetChanged();
								hideLoading();
							} else {
								showNoData("这里什么也没有~");
							}
							// Clearing the request lets the scroll listener start paging again.
							request = null;
						}
					}

					@Override
					public void onFailure(int responseCode, String message) {
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							refreshLayout.setRefreshing(false);
							showLoadFail();
						}
					}
				});
		request.postRequest();
	}

	private void loadMore() {
		footView.show();
		loading = true;
		// The offset is the number of entries already held, so a list of 10 asks for entries
		// starting at 10.
		request = new ProtocolGetGameKaiFuKaiCe(getContext(), null,
				dataList.size(), 10, requestType,
				new ProtocolBaseSign.ResponseListener() {
					@Override
					public void onSuccess(int responseCode,
							String message, String data) {
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							loading = false;
							footView.invisible();
							// Adapter positions count any header rows first; with 10 entries and
							// one header, the new rows start at position 11.
							int insertPosition = dataList.size()
									+ adapter.getHeaderCount();
							if (request.mGameKaiFuKaiCeBeanList.size() > 0) {
								dataList.addAll(request.mGameKaiFuKaiCeBeanList);
								adapter.notifyItemRangeInserted(
										insertPosition,
										request.mGameKaiFuKaiCeBeanList.size());
							} else {
								// An empty page hides the footer and tells the user there is no
								// more data. request is cleared afterwards, so a later downward
								// scroll asks again.
								footView.hide();
								ToastHelper.showLong(getActivity(), "没有更多数据");
							}
							request = null;
							hideLoading();
						}
					}

					@Override
					public void onFailure(int responseCode, String message) {
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							if (getActivity() != null
									&& !getActivity().isFinishing()) {
								loading = false;
								// The footer becomes a retry control that repeats the same page
								// request.
								footView.showLoadFail(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										loadMore();
									}
								});
								request = null;
							}
						}
					}
				});
		request.postRequest();
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		showLoading();
		loadData(getContext());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_kfkc;
	}

	@Override
	protected void clearChildFragments() {
		super.clearChildFragments();
		UserManager.getInst().removeLoginListener(this);
		UserManager.getInst().removeLoginOutListener(this);
		if (recyclerView != null) {
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		adapter = null;
		layoutManager = null;
		refreshLayout = null;
		footView = null;
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
	}

	@Override
	public void onLoginOut() {
		loadData(getContext());
	}

	@Override
	public void onLogining() {
	}

	@Override
	public void onLogined() {
		loadData(getContext());
	}

	@Override
	public void onLoginedFailed() {
	}

	@Override
	public void onRefresh() {
		// While a page append runs, a pull-to-refresh is declined and its spinner stopped, so the
		// list is not cleared under the pending append.
		if (loading) {
			refreshLayout.setRefreshing(false);
		} else {
			loadData(getContext());
		}
	}

	@Override
	public String getPageName() {
		return "开服开测列表-更多";
	}
}

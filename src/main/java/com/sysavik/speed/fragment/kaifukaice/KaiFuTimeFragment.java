/*
 * Shows the games for one hour slot, paged ten at a time with ProtocolGetGameKaiFuKaiCe and
 * reloaded by pull-down or by login and logout events. loadData reads the type and hour from the
 * arguments set by KaiFuKaiCeTabFragment. loadFirstPage then replaces the list and attaches the
 * scroll listener, which calls loadMore to append the page that starts at the current list size.
 * The request field marks a request in flight, and each request gets its hour through setTimeSlot
 * before postRequest.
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
 * 开服开测时间点
 */
public class KaiFuTimeFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, UserManager.LoginListener, UserManager.LoginOutListener {
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private KaiFuKaiCeAdapter adapter;
	private ArrayList<GameKaiFuKaiCeBean> dataList = new ArrayList<>();
	private RecyclerViewNoBugLinearLayoutManager layoutManager;
	private ProtocolGetGameKaiFuKaiCe request;
	private FootView footView;
	private boolean loading;
	private int timeSlot, requestType;
	/**
	 * Argument keys that KaiFuKaiCeTabFragment fills in: the tab type and the listed hour.
	 */
	public static final String EXTRA_TYPE = "kai_fu_type", EXTRA_TIME = "kai_fu_time";

	@Override
	protected void initView(View rootView) {
		addLoadingView(rootView, R.id.fragment_kai_fu_time_content);
		refreshLayout = rootView
				.findViewById(R.id.fragment_kai_fu_time_refreshlayout);
		refreshLayout
				.setColorSchemeResources(android.R.color.holo_green_light,
						android.R.color.holo_blue_bright,
						android.R.color.holo_orange_light,
						android.R.color.holo_red_light);
		recyclerView =

		rootView
				.findViewById(R.id.fragment_kai_fu_time_recyclerview);
		layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		footView = new FootView(getContext(), recyclerView);
		adapter = new KaiFuKaiCeAdapter(getContext(), dataList);
		adapter.setFooterView(footView.getView());
		recyclerView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		// Consumes touches while a refresh is running, so the list stays still until it ends.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return refreshLayout != null && refreshLayout.isRefreshing();
			}
		});
		UserManager.getInst().addLoginListener(this);
		UserManager.getInst().addLoginOutListener(this);
	}

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (dy > 0) {
				// Fires when a downward scroll brings the last visible position within two of the
				// item count and nothing is pending. A list shorter than one page of 10 instead
				// shows the no-more-data toast once and removes this listener, so paging stops
				// until the next first-page load reattaches it.
				if ((layoutManager.findLastVisibleItemPosition() + 2) >= adapter
						.getItemCount() && request == null) {
					if (dataList.size() >= 10) {
						loadMore();
					} else {
						ToastHelper.showLong(getActivity(), "没有更多数据");
						KaiFuTimeFragment.this.recyclerView.removeOnScrollListener(scrollListener);
					}
				}
			}
		};
	};

	@Override
	public void loadData(Context context) {
		// EXTRA_TYPE 1 selects request type 8. Any other value, including a missing key (which
		// reads as 0), selects 7.
		if (getArguments().getInt(EXTRA_TYPE) == 1) {
			requestType = 8;
		} else {
			requestType = 7;
		}
		timeSlot = getArguments().getInt(EXTRA_TIME);
		loadFirstPage();
	}

	private void loadFirstPage() {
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
								// Removing the listener before adding it keeps repeated first-page
								// loads from stacking it.
								recyclerView.removeOnScrollListener(scrollListener);
								recyclerView.addOnScrollListener(scrollListener);
								adapter.notifyDataSetChanged();
								hideLoading();
							} else {
								showNoData("这里什么也没有~");
							}
							request = null;
						}
					}

					@Override
					public void onFailure(int responseCode, String message) {
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							refreshLayout.setRefreshing(false);
							showLoadFail();
							request = null;
						}
					}
				});
		request.setTimeSlot(timeSlot);
		request.postRequest();
	}

	private void loadMore() {
		loading = true;
		footView.show();
		// own[0] pins this exact request so the callbacks can tell whether request still points at
		// it. If another request replaced it meanwhile, the callback only hides the footer and
		// clears loading, leaving the list untouched.
		final ProtocolGetGameKaiFuKaiCe[] own = new ProtocolGetGameKaiFuKaiCe[1];
		own[0] = request = new ProtocolGetGameKaiFuKaiCe(getContext(), null,
				dataList.size(), 10, requestType,
				new ProtocolBaseSign.ResponseListener() {
					@Override
					public void onSuccess(int responseCode,
							String message, String data) {
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							if (request != own[0]) {
								footView.invisible();
								loading = false;
								return;
							}
							footView.invisible();
							// Adapter positions count header rows first; with 20 entries and one
							// header, the new rows begin at 21.
							int insertPosition = dataList.size()
									+ adapter.getHeaderCount();
							if (request.mGameKaiFuKaiCeBeanList.size() > 0) {
								dataList.addAll(request.mGameKaiFuKaiCeBeanList);
								adapter.notifyItemRangeInserted(
										insertPosition,
										request.mGameKaiFuKaiCeBeanList.size());
							} else {
								// An empty page ends paging: the footer hides and the scroll
								// listener is removed until the next first-page load.
								footView.hide();
								recyclerView.removeOnScrollListener(scrollListener);
								ToastHelper.showLong(getActivity(), "没有更多数据");
							}
							request = null;
							hideLoading();
							loading = false;
						}
					}

					@Override
					public void onFailure(int responseCode, String message) {
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							if (request != own[0]) {
								footView.invisible();
								loading = false;
								return;
							}
							refreshLayout.setRefreshing(false);
							// The footer becomes a retry control that calls loadMore again with
							// the same offset.
							footView.showLoadFail(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadMore();
								}
							});
							request = null;
							loading = false;
						}
					}
				});
		// The hour must be set before postRequest so it goes out with the request.
		request.setTimeSlot(timeSlot);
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
		return R.layout.fragment_kai_fu_time;
	}

	@Override
	protected void clearChildFragments() {
		super.clearChildFragments();
		// Undoes the registrations from initView and drops the view references and data.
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
		if(dataList!=null){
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
		// A refresh during a page append is declined and its spinner stopped.
		if (loading) {
			refreshLayout.setRefreshing(false);
		} else {
			loadData(getContext());
		}
	}

	@Override
	public String getPageName() {
		return "开服开测时间点Fragment";
	}
}

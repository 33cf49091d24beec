/*
 * Shows the trading hall: a filterable, paged list of market items, with ad and deal-carousel
 * banners in a header row above it. The three selectors (game search, trade type and order) store
 * their choices in fields, and each choice calls loadData, which reloads the banners and fetches
 * the first page of 10. Paging happens on scroll through loadMore, which appends further pages.
 * refreshRequest and loadMoreRequest are non-null only while that request is in flight. The scroll
 * listener needs both to be null before it pages, so a refresh and a page load never overlap. A
 * half-screen mask view sits behind any open selector and closes all of them when tapped.
 */
package com.sysavik.speed.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.MarketItemAdapter;
import com.sysavik.speed.adapter.SelectorPopAdapter;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.bean.MarketNoticeBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolBusinessList;
import com.sysavik.speed.protocol.ProtocolDealCarousel;
import com.sysavik.speed.protocol.ProtocolMarketNotice;
import com.sysavik.speed.protocol.ProtocolTradingMarketAd;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.MarketHeaderView;
import com.sysavik.speed.widget.MarketSelectorGamePopWindow;
import com.sysavik.speed.widget.MarketSelectorPopWindow;

import java.util.ArrayList;

/**
 * 交易大厅
 */
public class MarketFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

	private ArrayList<MarketItemBean> marketItems = new ArrayList<>();
	private MarketItemAdapter adapter;
	private RecyclerView recyclerView;
	private TextView tradeRateView;
	private TextView orderView;
	private EditText gameEditText;
	private SwipeRefreshLayout refreshLayout;
	private ProtocolBusinessList refreshRequest;
	/**
	 * Counts loadData calls. Each refresh captures its own value, and its callbacks act only if no
	 * later refresh has started since.
	 */
	private int refreshSeq;
	/**
	 * The single watcher attached to the game field. It is replaced on every successful refresh,
	 * and none exists before the first one.
	 */
	private TextWatcher gameTextWatcher;
	private ProtocolBusinessList loadMoreRequest;
	private ProtocolMarketNotice noticeRequest;
	private LinearLayoutManager layoutManager;
	/**
	 * Empty means no trade-type filter. Otherwise it holds the index of the chosen trade option as
	 * text.
	 */
	private String tradeFilter = "";
	/**
	 * One more than the index of the chosen order option, so the default "1" matches the first
	 * option.
	 */
	private String orderType = "1";
	private MarketSelectorGamePopWindow gamePopWindow;
	private MarketSelectorPopWindow tradePopWindow;
	private MarketSelectorPopWindow orderPopWindow;
	/**
	 * Set while a game-suggestion request is running, so that repeated typing does not start
	 * overlapping requests.
	 */
	private boolean noticeLoading;
	private FootView footView;
	private View maskView;
	private MarketHeaderView headerView;
	private ProtocolTradingMarketAd adRequest;
	private ProtocolDealCarousel dealRequest;
	/**
	 * True after a game was picked from the popup. The watcher then ignores the text change that
	 * the pick itself causes, instead of reopening suggestions.
	 */
	private boolean gameSelected;
	private ArrayList<String> tradeOptions;
	private ArrayList<String> orderOptions;

	@Override
	protected void onRetry() {
		super.onRetry();
		showLoading();
		// Reloads everything after the loading view has been shown again.
		loadData(getContext());
	}

	@Override
	protected void initView(View view) {
		// Overlays the loading and failure views on the content area. showLoading, hideLoading,
		// showLoadFail and showNoData act on these views.
		addLoadingView(view, R.id.fragment_market_layout_content);

		recyclerView = view.findViewById(R.id.fragment_market_layout_recyclerview);

		refreshLayout = view.findViewById(R.id.fragment_market_layout_swipeRefreshlayout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		refreshLayout.setOnRefreshListener(this);

		maskView = view.findViewById(R.id.fragment_market_layout_bg);

		gameEditText = view.findViewById(R.id.fragment_market_layout_game);

		tradeRateView = view.findViewById(R.id.fragment_market_layout_trate);

		orderView = view.findViewById(R.id.fragment_market_layout_order);
		orderView.setText("发布时间");

		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new MarketItemAdapter(getContext(), marketItems);
		footView = new FootView(getContext(), recyclerView);
		// The footer is the last adapter row and shows the page-load progress, failure or end
		// state. The header is the first row and holds the banners.
		adapter.setFooterView(footView.getView());
		headerView = (MarketHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.layout_market_header_view, recyclerView, false);
		adapter.setHeaderView(headerView);
		recyclerView.setAdapter(adapter);

		gameEditText.setOnClickListener(this);

		gamePopWindow = new MarketSelectorGamePopWindow(getContext());
		gamePopWindow.setOnItemClickListener(new SelectorPopAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(String text) {
				// Set before setText so the watcher sees the flag and does not reopen the popup
				// for the picked name.
				gameSelected = true;
				// Choosing the first suggestion, which loadNotice inserts with this label, clears
				// the search so every game is listed.
				gameEditText.setText("显示所有".equals(text) ? "" : text);
				maskView.setVisibility(View.GONE);
				loadData(getContext());
			}
		});


		tradePopWindow = new MarketSelectorPopWindow(getContext()) {
			@Override
			protected int resetWidth() {
				// Each selector popup is a third of the screen wide, minus a margin (15dp here,
				// 23dp for the order popup).
				return (CommonHelper.getScreenWidth(MarketFragment.this.getContext()) / 3 - DensityUtils.dp2px(MarketFragment.this.getContext(), 15.0F));
			}
		};

		tradePopWindow.setOnItemClickListener(new SelectorPopAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(String text) {
				tradeRateView.setText(text);
				// Index 0 ("show all") clears the filter. Any other index is sent as-is, e.g. the
				// fourth option, index 3, sends "3".
				tradeFilter = tradeOptions.indexOf(text) == 0 ? "":tradeOptions.indexOf(text)+"";
				maskView.setVisibility(View.GONE);
				loadData(getContext());
			}
		});

		// The list order fixes the filter codes sent to the server, so reordering or inserting
		// options changes which filter each entry requests.
		tradeOptions = new ArrayList<>();
		tradeOptions.add("显示所有");
		tradeOptions.add("开局号");
		tradeOptions.add("首充号");
		tradeOptions.add("IOS代充");
		tradeOptions.add("代练");
		tradeOptions.add("陪玩");
		tradeOptions.add("卖号");
		tradeOptions.add("其他");
		tradePopWindow.setNoticeBean(tradeOptions, "");

		// Order codes are index+1, so these three options send "1", "2" and "3".
		orderOptions = new ArrayList<>();
		orderOptions.add("发布时间");
		orderOptions.add("价格高到低");
		orderOptions.add("价格低到高");

		orderPopWindow = new MarketSelectorPopWindow(getContext()) {
			@Override
			protected int resetWidth() {
				return (CommonHelper.getScreenWidth(MarketFragment.this.getContext()) / 3 - DensityUtils.dp2px(MarketFragment.this.getContext(), 23.0F));
			}
		};

		orderPopWindow.setOnItemClickListener(new SelectorPopAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(String text) {
				orderView.setText(text);
				// indexOf is -1 only for text that is not in orderOptions, which would send "0".
				orderType = (orderOptions.indexOf(text)+1)+"";
				maskView.setVisibility(View.GONE);
				loadData(getContext());
			}
		});
		orderPopWindow.setNoticeBean(orderOptions, "");

		tradeRateView.setOnClickListener(this);
		orderView.setOnClickListener(this);
		recyclerView.setOnClickListener(this);
		maskView.setOnClickListener(this);

	}

	protected int getLayoutId() {
		return R.layout.fragment_market_layout;
	}

	/**
	 * Fetches game suggestions that match the current search text and fills the game popup with
	 * them. It does nothing while a previous fetch is still running.
	 */
	public void loadNotice(){
		if(!noticeLoading){
			noticeRequest = new ProtocolMarketNotice(getContext(), gameEditText.getText().toString(), new ProtocolBaseSign.ResponseListener() {
				@Override
				public void onFailure(int code, String info) {
					// The flag is reset only while the host activity is alive. After that nothing
					// reads it.
					if (getContext() != null && !((Activity) getContext()).isFinishing()) {
						noticeLoading = false;
					}
				}
				@Override
				public void onSuccess(int code, String info, String data) {
					if (getContext() != null && !((Activity) getContext()).isFinishing()) {
						noticeLoading = false;
						MarketNoticeBean marketNoticeBean = new MarketNoticeBean();
						marketNoticeBean.gameName = "显示所有";
						marketNoticeBean.gameIcon = "";
						// Prepends the "show all" entry that the game popup's click handler turns
						// into an empty search.
						noticeRequest.mNotices.add(0, marketNoticeBean);
						gamePopWindow.setNoticeBean(noticeRequest.mNotices, gameEditText.getText().toString());
					}

				}
			});
			// Set before posting, so a callback that arrives synchronously still clears the flag
			// afterwards.
			noticeLoading = true;
			noticeRequest.postRequest();
		}

	}

	/**
	 * Starts three independent requests: ads, deal carousel and the first page of items. Only the
	 * item request affects loading state, paging and the empty view. Banner failures are ignored.
	 */
	@Override
	public void loadData(Context context) {
		adRequest = new ProtocolTradingMarketAd(getContext(), new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onFailure(int code, String info) {}
			@Override
			public void onSuccess(int code, String info, String data) {
				headerView.setAdBean(adRequest.mMarkeyAds);
			}
		});
		adRequest.postRequest();
		dealRequest = new ProtocolDealCarousel(getContext(), new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onFailure(int code, String info) {}
			@Override
			public void onSuccess(int code, String info, String data) {
				headerView.setDealMessage(dealRequest.mDealCarouselBeans);
			}
		});
		dealRequest.postRequest();

		// Example: a pull-to-refresh (seq 1) followed by a filter change (seq 2). A late reply to
		// seq 1 sees refreshSeq == 2 and is dropped.
		final int seq = ++refreshSeq;
		// Offset 0 and page size 10. The search text is trimmed so surrounding spaces do not
		// change the query.
		refreshRequest = new ProtocolBusinessList(getContext(), gameEditText.getText().toString().trim(), tradeFilter, orderType, 0, 10, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onFailure(int code, String info) {
				// Stops once the fragment is detached or its activity is finishing, because the
				// views below may be gone.
				if(getContext() == null || ((Activity)getContext()).isFinishing()) return;
				if(seq != refreshSeq) return;
				refreshLayout.setRefreshing(false);
				showLoadFail();
				refreshRequest = null;
			}

			@Override
			public void onSuccess(int code, String info, String data) {
				if(getContext() == null || ((Activity)getContext()).isFinishing()) return;
				if(seq != refreshSeq) return;
				refreshLayout.setRefreshing(false);
				hideLoading();
				marketItems.clear();
				marketItems.addAll(refreshRequest.mMarketItemBeans);
				adapter.notifyDataSetChanged();
				// Removes the previous watcher before attaching the new one, so each keystroke
				// triggers only one handler.
				gameEditText.removeTextChangedListener(gameTextWatcher);
				gameTextWatcher = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void afterTextChanged(Editable s) {
						// Clearing the text closes the suggestion popup and its mask.
						if(TextUtils.isEmpty(s.toString())){
							if(gamePopWindow != null){
								gamePopWindow.dismiss();
								maskView.setVisibility(View.GONE);
							}
						}else {
							// Suggestions reopen only while typing, not after a pick, because
							// onItemClick leaves gameSelected true.
							if(gamePopWindow != null  && !gameSelected){
								if(!gamePopWindow.isShowing()) {
									gamePopWindow.showAsDropDown(gameEditText, 0, 0);
									maskView.setVisibility(View.VISIBLE);
								}
								// 加载游戏选择list
								loadNotice();
							}
						}
					}
				};
				gameEditText.addTextChangedListener(gameTextWatcher);
				// A full page of 10 may have more behind it, so paging is enabled. The listener is
				// removed first so it is never registered twice.
				if(refreshRequest.mMarketItemBeans.size() >= 10){
					recyclerView.removeOnScrollListener(scrollListener);
					recyclerView.addOnScrollListener(scrollListener);
					footView.hide();
				}else {
					recyclerView.removeOnScrollListener(scrollListener);
					footView.hide();
					if(refreshRequest.mMarketItemBeans.size() == 0){
						showNoData("没有该类信息");
					}
				}
				// Clearing this marks the refresh as finished, which lets the scroll listener page
				// again.
				refreshRequest = null;
			}
		});
		refreshRequest.postRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the game field resets gameSelected so that typing shows suggestions again.
			// The popup opens right away only if text is already present.
			case R.id.fragment_market_layout_game:
				orderPopWindow.dismiss();
				tradePopWindow.dismiss();
				gameSelected = false;
				if(!TextUtils.isEmpty(gameEditText.getText().toString())){
					gamePopWindow.showAsDropDown(gameEditText, 0, 0);
					maskView.setVisibility(View.VISIBLE);
					loadNotice();
				}
				break;

			case R.id.fragment_market_layout_trate:
				gamePopWindow.dismiss();
				orderPopWindow.dismiss();
				tradePopWindow.showAsDropDown(tradeRateView, 0, 0);
				maskView.setVisibility(View.VISIBLE);
				break;

			case R.id.fragment_market_layout_order:
				gamePopWindow.dismiss();
				tradePopWindow.dismiss();
				orderPopWindow.showAsDropDown(orderView, 0, 0);
				maskView.setVisibility(View.VISIBLE);
				break;

			// Tapping the mask closes every popup.
			case R.id.fragment_market_layout_bg:
				gamePopWindow.dismiss();
				tradePopWindow.dismiss();
				orderPopWindow.dismiss();
				maskView.setVisibility(View.GONE);
				break;

		}
	}

	/**
	 * Closes any open popup when the fragment stops being visible. The null checks cover calls
	 * made before initView has built the popups.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			if(gamePopWindow != null && gamePopWindow.isShowing()) {
				gamePopWindow.dismiss();
			}
			if(tradePopWindow != null && tradePopWindow.isShowing()) {
				tradePopWindow.dismiss();
			}
			if(orderPopWindow != null && orderPopWindow.isShowing()) {
				orderPopWindow.dismiss();
			}
		}
	}

	@Override
	public void onRefresh() {
		loadData(getContext());
	}

	public String getPageName() {
		return "交易集市Fragment";
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Loads the next page when scrolling down brings the last visible row within two of
			// the item count. For example, with 12 items, reaching position 10 triggers it (10+2
			// >= 12). It is skipped while any list request is in flight.
			if (dy > 0 && layoutManager.findLastVisibleItemPosition()+2 >= adapter.getItemCount() &&
					refreshRequest == null && loadMoreRequest == null) {//判断是否滑动到了底部
				loadMore();
			}
		}
	};

	/**
	 * Requests the next 10 items, using the current item count as the offset, with the same
	 * search, filter and order as the last refresh.
	 */
	private void loadMore() {
		footView.show();
		loadMoreRequest = new ProtocolBusinessList(getContext(), gameEditText.getText().toString().trim(), tradeFilter, orderType, marketItems.size(), 10, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onFailure(int code, String info) {
				if(getContext() == null || ((Activity)getContext()).isFinishing()) return;
				// The footer turns into a retry button that runs this same method again.
				footView.showLoadFail(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadMore();
					}
				});
				loadMoreRequest = null;
			}

			@Override
			public void onSuccess(int code, String info, String data) {
				if(getContext() == null || ((Activity)getContext()).isFinishing()) return;
				if(loadMoreRequest.mMarketItemBeans.size() > 0){
					footView.invisible();
					int size = 	marketItems.size();
					marketItems.addAll(loadMoreRequest.mMarketItemBeans);
					// Notifies only the appended range, starting at the old size, so rows already
					// on screen are not rebound.
					adapter.notifyItemRangeInserted(size, loadMoreRequest.mMarketItemBeans.size());
				}else {
					// An empty page ends paging until the next successful full-page refresh
					// attaches the listener again.
					recyclerView.removeOnScrollListener(scrollListener);
					footView.hide();
					ToastHelper.showLong(getContext(), "没有更多数据了");
				}
				loadMoreRequest = null;
			}
		});
		loadMoreRequest.postRequest();
	}
}

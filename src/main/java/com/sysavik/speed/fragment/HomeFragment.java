/*
 * Home page, built as parts inside one multi-part adapter. loadData loads the header part and, in
 * parallel, the "everyone is downloading" ticker; the header's success attaches the adapter and
 * hides the loading view. When the user scrolls near the bottom, checkLoadMore reads the adapter's
 * next view type and loads either another page of the game list (type 2) or the third section
 * (type 3). Each protocol field is non-null only while its request is running, and checkLoadMore
 * waits until the game list, third part and first part fields are all null.
 */
package com.sysavik.speed.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.HomeGameNoAdsAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.protocol.ProtocolGetDownloadInfo;
import com.sysavik.speed.protocol_comp.ProtocolGetHomeFragmentFirtPart;
import com.sysavik.speed.protocol_comp.ProtocolGetHomeFragmentThirdPart;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.view.download.DownloadManagerButton1;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.LayoutHomeFragmentHeadLayout;
import com.sysavik.speed.widget.LayoutHomeFragmentThirdLayout;
import com.sysavik.speed.widget.ScrollMessageView;

import java.util.ArrayList;

/**
 * 首页界面
 */
public class HomeFragment extends BaseFragment {
	private ProtocolGetHomeFragmentFirtPart firstPartProtocol;
	private LayoutHomeFragmentHeadLayout headLayout;//第一部分头部的布局
	private ProtocolGetHomeFragmentThirdPart thirdPartProtocol;
	private LayoutHomeFragmentThirdLayout thirdLayout;//第三部分的标题
	private ProtocolGameList gameListProtocol;
	private ArrayList<BaseGameInfoBean> gameList = new ArrayList<>();
	private RecyclerView recyclerView;
	private HomeGameNoAdsAdapter homeAdapter;
	private LinearLayoutManager layoutManager;
	private DownloadManagerButton1 downloadButton;
	private String sectionTitle;//板块标题
	private FootView footView;
	private ScrollMessageView scrollMessageView;//大家都在下载
	private ProtocolGetDownloadInfo downloadInfoProtocol;

	@Override
	protected void onRetry() {
		super.onRetry();
		loadData(getContext());
		showLoading();
	}

	@Override
	protected void initView(View view) {
		addLoadingView(view, R.id.fragment_home_layout_root);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView = view.findViewById(R.id.fragment_home_layout_recycler);
		recyclerView.setLayoutManager(layoutManager);

		downloadButton = view.findViewById(R.id.fragment_home_layout_down);//下载按钮

		headLayout = (LayoutHomeFragmentHeadLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_fragment_head_layout, recyclerView, false);
		scrollMessageView = headLayout.findViewById(R.id.layout_home_fragment_head_layout_scroll);
		// 轮播完一遍后重新获取
		scrollMessageView.setOnDataEndListener(new ScrollMessageView.OnDataEndListener() {
			@Override
			public void onDataEnd() {
				loadDownloadInfo();
			}
		});

		footView = new FootView(getContext(), recyclerView);
		homeAdapter = new HomeGameNoAdsAdapter(getActivity(), gameList, "首页");
		homeAdapter.setFooterView(footView.getView());
		// checkLoadMore loads the third part only when getCurrentPartOfMultiPart() reports 2.
		homeAdapter.setMultiPartTotalCount(2);

		// The listener is registered before any adapter is attached. findLastVisibleItemPosition
		// then returns -1, which the lastVisibleItem > -1 check in checkLoadMore rejects.
		recyclerView.addOnScrollListener(scrollListener);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityLauncher.openDownloadManager(getContext(), 0, 0, "");
				StatisticsTracker.trackHomeEntryClick(getContext(), "下载管理按钮");
			}
		});
	}

	/**
	 * 检查加载更多
	 *
	 * @param dy
	 */
	private void checkLoadMore(int dy) {
		int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
		int totalItemCount = homeAdapter.getItemCount();
		// Loads only while scrolling down, within 2 items of the end, with some item visible, and
		// with none of the three tracked requests in flight.
		if (dy > 0 && lastVisibleItem + 2 >= totalItemCount && lastVisibleItem > -1 && gameListProtocol == null && thirdPartProtocol == null && firstPartProtocol == null) {
			// The adapter decides which part comes next. Any value other than 2 or 3 loads
			// nothing.
			switch (homeAdapter.getNextViewType()) {
				//加载选区列表
				case 2:
					loadGameList();
					break;
				//加载第三部分
				case 3:
					if (homeAdapter.getCurrentPartOfMultiPart() == 2) {
						loadThirdPart();
					}
					break;
			}
		}
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			checkLoadMore(dy);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home_layout;
	}

	@Override
	public void loadData(Context context) {
		// These are two independent requests. Only the first part's result controls the loading or
		// failure view.
		loadFirstPart();
		loadDownloadInfo();
	}

	@Override
	public String getPageName() {
		return "首页Fragment";
	}

	/**
	 * 加载头部
	 */
	private void loadFirstPart() {
		firstPartProtocol = new ProtocolGetHomeFragmentFirtPart(getContext(), new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onSuccess(int code, String msg, String result) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				headLayout.setDatas(firstPartProtocol.mAdbean.mArrayBean, firstPartProtocol.mBeanOne, firstPartProtocol.mBeanTwo, firstPartProtocol.mHomeNoticeBean);
				// The adapter is attached only after the header data arrives, so the list stays
				// empty while that request is pending or if it fails.
				recyclerView.setAdapter(homeAdapter);
				homeAdapter.addPart(headLayout);

				hideLoading();
				firstPartProtocol = null;
			}

			@Override
			public void onFailure(int code, String msg) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				showLoadFail();
				firstPartProtocol = null;
			}
		});
		firstPartProtocol.postRequest();
	}

	/**
	 * 加载大家都在下载
	 */
	private void loadDownloadInfo() {
		downloadInfoProtocol = new ProtocolGetDownloadInfo(getContext(), 10, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onSuccess(int code, String msg, String result) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				scrollMessageView.setDownloadInfos(downloadInfoProtocol.mDownloadInfoList);
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
		downloadInfoProtocol.postRequest();
	}

	/**
	 * 加载第三部分
	 */
	private void loadThirdPart() {

		footView.show();
		// The third-part layout is inflated once and reused when the footer retry calls this
		// method again.
		if (thirdLayout == null) {
			thirdLayout = (LayoutHomeFragmentThirdLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_fragment_third_part, recyclerView, false);
		}

		thirdPartProtocol = new ProtocolGetHomeFragmentThirdPart(getContext(), new ProtocolBaseSign.ResponseListener() {

			@Override
			public void onSuccess(int code, String msg, String result) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				footView.hide();
				// When the section is missing or empty, the layout is hidden and nothing is added
				// to the adapter.
				if (thirdPartProtocol != null && thirdPartProtocol.mBeanSix != null && thirdPartProtocol.mBeanSix.mListData.size() > 0) {
					thirdLayout.setVisibility(View.VISIBLE);
					sectionTitle = thirdPartProtocol.mBeanSix.mTitle;
					thirdLayout.setTitle(sectionTitle);
					// The section title is also handed to the adapter as its keyword.
					homeAdapter.setKeyword(sectionTitle);
					homeAdapter.addPart(thirdLayout);
					homeAdapter.addList(thirdPartProtocol.mBeanSix.mListData);
				} else {
					thirdLayout.setVisibility(View.GONE);
				}
				thirdPartProtocol = null;
			}

			@Override
			public void onFailure(int code, String msg) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				footView.showLoadFail(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadThirdPart();
					}
				});
				thirdPartProtocol = null;
			}
		});
		thirdPartProtocol.postRequest();
	}

	/**
	 * 加载选区游戏列表
	 */
	private void loadGameList() {
		footView.show();
		// Guards direct calls as well, since checkLoadMore already checks this field before
		// calling.
		if (gameListProtocol == null) {
			gameListProtocol =
					new ProtocolGameList(getContext(), 6, gameList.size(), 5, new ProtocolBaseSign.ResponseListener() {
						@Override
						public void onSuccess(int code, String msg, String result) {
							if (getActivity() == null || getActivity().isFinishing()) {
								return;
							}
							footView.invisible();
							if (gameListProtocol.mListData.size() > 0) {
								homeAdapter.addList(gameListProtocol.mListData);
							} else {
								footView.hide();
								recyclerView.removeOnScrollListener(scrollListener);
								ToastHelper.showLong(getActivity(), "没有更多数据");
							}
							gameListProtocol = null;
						}

						@Override
						public void onFailure(int code, String msg) {
							if (getActivity() == null || getActivity().isFinishing()) {
								return;
							}
							// Unlike the third part, a failure here shows no retry button.
							// Clearing the field lets the next scroll near the bottom try again.
							footView.hide();
							ToastHelper.showLong(getActivity(), msg);
							gameListProtocol = null;
						}

					});
			gameListProtocol.postRequest();
		}
	}
}

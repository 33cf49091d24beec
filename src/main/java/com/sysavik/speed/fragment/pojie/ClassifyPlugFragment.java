/*
 * Shows a pull-to-refresh list of games for one plug id taken from the fragment arguments, fetched
 * in pages of 10 through ProtocolPlugGameList. loadData requests offset 0 and replaces the
 * contents of the shared games list, which the adapter also holds. When that page is full, it
 * attaches the scroll listener. Scrolling near the end then calls loadMore, which requests from
 * offset games.size() and appends the result. The request field is the in-flight guard: a scroll
 * loads only while it is null, and the callbacks clear it.
 */
package com.sysavik.speed.fragment.pojie;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GameListAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolPlugGameList;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

public class ClassifyPlugFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * Argument keys that the creator of this fragment must fill; initView reads both from
	 * getArguments().
	 */
	public static final String CLASSIFY_PLUG_NAME = "classfy_plug_name";

	public static final String CLASSIFY_PLUG_ID = "classfy_plug_id";

	private RecyclerView recyclerView;

	private SwipeRefreshLayout swipeRefresh;

	private LinearLayoutManager layoutManager;

	private GameListAdapter adapter;

	private ArrayList<BaseGameInfoBean> games;

	private String plugId;
	private String plugName;
	private int tabType;

	private FootView footView;

	private ProtocolPlugGameList request;

	public ClassifyPlugFragment()
	{
		super();
		// Created once here so the adapter and both response callbacks work on the same list
		// instance.
		games = new ArrayList<BaseGameInfoBean>();
	}

	@Override
	protected void initView(View rootView)
	{
		addLoadingView(rootView, R.id.fragment_crack_game_layout);
		plugId = getArguments().getString(CLASSIFY_PLUG_ID);
		plugName = getArguments().getString(CLASSIFY_PLUG_NAME);
		// A value of 1 selects the first title prefix in the adapter label below; any other value,
		// including 0 when the key is absent, selects the second.
		tabType = getArguments().getInt("extra_tab_type");
		recyclerView = rootView.findViewById(R.id.fragment_crack_game_recyclerview);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new GameListAdapter(getContext(), games, (tabType == 1 ? "插件版-" : "变态游戏-") + plugName + "列表");
		adapter.setShowDivider(true);
		footView = new FootView(getContext(), recyclerView);
		adapter.setFooterView(footView.getView());

		recyclerView.setAdapter(adapter);
		swipeRefresh = rootView.findViewById(R.id.fragment_crack_game_swipe);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefresh.setOnRefreshListener(this);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_crack_game;
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);
			// Loads only on downward scroll when the last visible row is within two of the item
			// count, e.g. 12 items and last visible position 10 gives 12 >= 12. Only one load runs
			// at a time.
			if (dy > 0 && layoutManager.findLastVisibleItemPosition() + 2 >= adapter.getItemCount()
					&& request == null)
			{
				loadMore();
			}
		};
	};

	private void loadMore()
	{
		// One-slot holder so the anonymous callback can refer to the request object, which is
		// assigned only after the constructor returns.
		final ProtocolPlugGameList[] page = new ProtocolPlugGameList[1];
		request = new ProtocolPlugGameList(getContext(), plugId, games.size(),
				10, new ProtocolBaseSign.ResponseListener()
				{
					@Override
					public void onSuccess(int mCode, String message, String json)
					{
						if (getActivity() != null && !getActivity().isFinishing())
						{
							// Taken before addAll and offset by the header rows. With 10 games and
							// no header, new rows are inserted from position 10.
							int positionStart = games.size() + adapter.getHeaderCount();
							if (page[0].mListData.size() > 0)
							{
								games.addAll(page[0].mListData);
								adapter.notifyItemRangeInserted(positionStart, page[0].mListData.size());
								footView.invisible();
							}
							else if (page[0].mListData.size() < 10)
							{
								footView.hide();
								recyclerView.removeOnScrollListener(scrollListener);
								ToastHelper.showLong(getContext(), "没有更多数据了");
							}
							// Clears the guard only if it still points at this page, so a request
							// started meanwhile by a refresh keeps its guard.
							if (request == page[0])
							{
								request = null;
							}
						}
					}

					@Override
					public void onFailure(int mCode, String message)
					{
						if (getActivity() != null && !getActivity().isFinishing())
						{
							// The footer turns into a retry control that starts the same load
							// again from the current games.size().
							footView.showLoadFail(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									loadMore();
								}
							});
							if (request == page[0])
							{
								request = null;
							}
						}
					}
				});
		page[0] = request;
		request.postRequest();
	}

	@Override
	public void loadData(Context context)
	{
		request = new ProtocolPlugGameList(getContext(), plugId, 0, 10, new ProtocolBaseSign.ResponseListener()
		{
			@Override
			public void onSuccess(int mCode, String message, String json)
			{
				if (getActivity() != null && !getActivity().isFinishing())
				{
					// Stops the swipe spinner on success and on failure alike.
					swipeRefresh.setRefreshing(false);
					if (request != null && request.mListData.size() > 0)
					{
						// The list is cleared only when the first page has data. An empty response
						// shows the no-data view instead.
						games.clear();
						games.addAll(request.mListData);
						adapter.notifyDataSetChanged();

						if (request.mListData.size() >= 10)
						{
							// Removing before adding keeps repeated refreshes from registering the
							// listener twice. A short first page leaves it detached, so no paging
							// happens.
							recyclerView.removeOnScrollListener(scrollListener);
							recyclerView.addOnScrollListener(scrollListener);
						}
						else
						{
							recyclerView.removeOnScrollListener(scrollListener);
						}
						hideLoading();
					}
					else
					{
						showNoData("这里什么也没有~");
					}
					request = null;
				}
			}

			@Override
			public void onFailure(int mCode, String message)
			{
				if (getActivity() != null && !getActivity().isFinishing())
				{
					swipeRefresh.setRefreshing(false);
					showLoadFail();
				}
			}
		});
		request.postRequest();
	}

	@Override
	protected void onRetry()
	{
		super.onRetry();
		// Puts the loading view back before asking for the first page again.
		showLoading();
		loadData(getContext());
	}

	@Override
	public void onRefresh()
	{
		loadData(getContext());
	}

	@Override
	public String getPageName()
	{
		return plugName;
	}
}

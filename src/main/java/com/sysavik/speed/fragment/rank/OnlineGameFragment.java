/*
 * Shows one ranking chosen by an argument. The first page of 10 games is split so that the top
 * three fill the header view and the rest fill the adapter list. loadMore then pages from
 * listGames.size() + 3, so the header items are not fetched twice. refreshRequest and
 * loadMoreRequest each mark a request in flight, and scrolling loads more only while both are
 * null. Hiding the fragment disables vertical scrolling through CustomLinearLayoutManager. Showing
 * it again reports the header's top to the roll listener.
 */
package com.sysavik.speed.fragment.rank;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.RankGameAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.view.MyRecyclerView;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.LayoutRankFragmentHeader;

import java.util.ArrayList;

public class OnlineGameFragment extends BaseFragment
{

	private MyRecyclerView recyclerView;

	private CustomLinearLayoutManager layoutManager;

	private RankGameAdapter adapter;

	private ArrayList<BaseGameInfoBean> headerGames;

	private ArrayList<BaseGameInfoBean> listGames;

	private FootView footView;
	/**
	 * Replaced in initView. A missing "type" argument gives 0, which rankTitle maps to its default
	 * title.
	 */
	private int rankType = 11;

	private LayoutRankFragmentHeader headerView;

	private MyRecyclerView.OnRollListener rollListener;
	
	private ProtocolGameList refreshRequest;

	private ProtocolGameList loadMoreRequest;

	public OnlineGameFragment()
	{
		super();
		headerGames = new ArrayList<BaseGameInfoBean>();
		listGames = new ArrayList<BaseGameInfoBean>();
	}

	@Override
	protected void initView(View rootView)
	{
		rankType = getArguments().getInt("type");
		addLoadingView(rootView, R.id.fragment_online_game_layout_root);
		recyclerView = rootView.findViewById(R.id.fragment_online_game_layout_recycler);
		layoutManager = new CustomLinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		headerView = (LayoutRankFragmentHeader) LayoutInflater.from(getContext()).inflate(
				R.layout.layout_ranking_header, recyclerView, false);
		adapter = new RankGameAdapter(getContext(), listGames);
		adapter.setTitle("排行榜-" + rankTitle(rankType));
		footView = new FootView(getContext(), recyclerView);
		adapter.setFooterView(footView.getView());
		adapter.setHeaderView(headerView);
		recyclerView.setAdapter(adapter);
		// Passes whatever listener is set at this point, so setRollListener must be called before
		// the view is built for it to take effect.
		recyclerView.setOnRollListener(rollListener);
	}

	public void setRollListener(MyRecyclerView.OnRollListener rollListener)
	{
		this.rollListener = rollListener;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_online_game_layout;
	}

	private String rankTitle(int rankType)
	{

		String title;
		switch (rankType)
		{
		case 11:
			title = "插件榜";
			break;
		case 12:
			title = "福利榜";
			break;
		case 13:
			title = "新游榜";
			break;
		case 14:
			title = "畅销榜";
			break;
		default:
			title = "综合榜";
			break;
		}
		return title;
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
			// Same near-end test as a plain list, but it also waits for a pending refresh, so a
			// page cannot be appended to a list about to be replaced.
			if (dy > 0 && layoutManager.findLastVisibleItemPosition() + 2 >= adapter.getItemCount()
					&& refreshRequest == null && loadMoreRequest == null)
			{
				loadMore();
			}
		};
	};

	private void loadMore()
	{
		// Shows the footer while the page loads. Success makes it invisible, and an empty page
		// hides it.
		footView.show();
		// the first three games of the ranking are shown in the header
		loadMoreRequest = new ProtocolGameList(getContext(), rankType, listGames.size() + 3,
				10, new ProtocolBaseSign.ResponseListener()
				{
					@Override
					public void onSuccess(int mCode, String message, String json)
					{
						if (getActivity() != null && !getActivity().isFinishing())
						{
							// Counted before the append. With 7 list games and 1 header, the new
							// rows start at position 8.
							int positionStart = listGames.size() + adapter.getHeaderCount();
							if (loadMoreRequest.mListData.size() > 0)
							{
								listGames.addAll(loadMoreRequest.mListData);
								adapter.notifyItemRangeInserted(positionStart, loadMoreRequest.mListData.size());
								footView.invisible();
							}
							else if (loadMoreRequest.mListData.size() < 10)
							{
								// An empty page ends paging: the listener is detached and a toast
								// tells the user.
								footView.hide();
								recyclerView.removeOnScrollListener(scrollListener);
								ToastHelper.showLong(getContext(), "没有更多数据了");
							}
							loadMoreRequest = null;
						}
					}

					@Override
					public void onFailure(int mCode, String message)
					{
						if (getActivity() != null && !getActivity().isFinishing())
						{
							// The retry control calls loadMore again, which recomputes the offset
							// from the current list size.
							footView.showLoadFail(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									loadMore();
								}
							});
							loadMoreRequest = null;
						}
					}
				});
		loadMoreRequest.postRequest();
	}

	@Override
	protected void onRetry()
	{
		super.onRetry();
		showLoading();
		loadData(getContext());
	}

	@Override
	public void loadData(Context context)
	{
		refreshRequest = new ProtocolGameList(context, rankType, 0, 10, new ProtocolBaseSign.ResponseListener()
		{
			@Override
			public void onSuccess(int mCode, String message, String json)
			{
				if (getActivity() != null && !getActivity().isFinishing())
				{
					if (refreshRequest != null && refreshRequest.mListData.size() > 0)
					{
						headerGames.clear();
						listGames.clear();
						// With 10 results, indices 3 to 9 (7 games) go to the list and 0 to 2 to
						// the header. With 2 results, the list stays empty and the header gets
						// both.
						int size = refreshRequest.mListData.size();
						if (size > 3)
						{
							listGames.addAll(refreshRequest.mListData.subList(3, size));
						}
						headerGames.addAll(refreshRequest.mListData.subList(0, Math.min(3, size)));
						headerView.setDatas(headerGames);
						adapter.notifyDataSetChanged();

						// Paging is enabled only after a full first page. A shorter page means
						// there is nothing left to fetch.
						if (refreshRequest.mListData.size() >= 10)
						{
							recyclerView.addOnScrollListener(scrollListener);
						}
						else
						{
							recyclerView.removeOnScrollListener(scrollListener);
						}
						hideLoading();
						refreshRequest = null;
					}
					else
					{
						// An empty ranking leaves the previous header and list in place and only
						// drops the loading view.
						hideLoading();
						refreshRequest = null;
					}
				}
			}

			@Override
			public void onFailure(int mCode, String message)
			{
				if (getActivity() != null && !getActivity().isFinishing())
				{
					// The request field is cleared so that neither scrolling nor a retry stays
					// blocked.
					showLoadFail();
					refreshRequest = null;
				}
			}
		});
		refreshRequest.postRequest();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (hidden)
		{
			// Blocks vertical scrolling while hidden through the layout manager's flag rather than
			// by touching the RecyclerView.
			layoutManager.setScrollEnabled(false);
		}
		else
		{
			layoutManager.setScrollEnabled(true);
			// Position 0 is the header row. Its current top offset lets the listener line up
			// whatever follows the scroll, and it is skipped when the header is scrolled off
			// screen.
			View header = layoutManager.findViewByPosition(0);
			if (header != null && rollListener != null)
			{
				rollListener.onRoll(0, header.getTop());
			}
		}
	}

	@Override
	public void setArguments(Bundle args)
	{
		super.setArguments(args);
	}

	@Override
	public String getPageName()
	{
		return rankTitle(rankType) + "Fragment";
	}

	public class CustomLinearLayoutManager extends LinearLayoutManager
	{

		/**
		 * Starts true, so the list scrolls normally until onHiddenChanged turns it off.
		 */
		private boolean scrollEnabled = true;

		public CustomLinearLayoutManager(Context context)
		{
			super(context);

		}

		public void setScrollEnabled(boolean enabled)
		{
			this.scrollEnabled = enabled;
		}

		@Override
		public boolean canScrollVertically()
		{
			// Scrolling needs both this flag and the base manager's own vertical check.
			return scrollEnabled && super.canScrollVertically();
		}
	}

}

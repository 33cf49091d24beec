/*
 * Shows the user's gifts as a paged list with pull-to-refresh and loading of further pages of 10
 * as the user scrolls. loadData fetches the first page from offset 0 and replaces the list, while
 * loadMore fetches the next page from offset gifts.size() and appends it. The field giftRequest
 * holds the request in flight. The scroll listener uses it to start no second page while one is
 * pending, and a page fetched before a refresh is dropped once the refresh has replaced
 * giftRequest. The scroll listener stays attached only while the last page came back full, and is
 * removed when a page is short or fails.
 */
package com.sysavik.speed.activities.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.GiftMineAdapter;
import com.sysavik.speed.bean.GiftMineBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGiftMineListGet;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

public class MyGiftListActivity extends BaseLoadingActivity implements
		SwipeRefreshLayout.OnRefreshListener
{
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private GiftMineAdapter adapter;
	private ArrayList<GiftMineBean> gifts = new ArrayList<GiftMineBean>();
	private FootView footView;
	/**
	 * Holds the request in flight, or null when none is. Each callback clears it only if it still
	 * points at its own request, so a newer request is not forgotten.
	 */
	private ProtocolGiftMineListGet giftRequest;

	private LinearLayoutManager layoutManager;

	@Override
	protected void initViews()
	{

		swipeRefreshLayout = findViewById(R.id.activity_mygift_list_swipe_container);
		swipeRefreshLayout
				.setColorSchemeResources(android.R.color.holo_green_light,android.R.color.holo_blue_bright,
						android.R.color.holo_orange_light,
						android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(this);
		recyclerView = findViewById(R.id.activity_mygift_list_recyclerview);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new GiftMineAdapter(this,gifts);
		// The footer is built over the RecyclerView and given to the adapter as its footer view
		// before setAdapter runs.
		footView = new FootView(this,recyclerView);
		adapter.setFooterView(footView.getView());
		recyclerView.setAdapter(adapter);
		
	}

	@Override
	protected int getLayoutRes()
	{
		return R.layout.activity_mygift_list;
	}

	@Override
	protected void initTitleBar()
	{
		setTitle("我的礼包");
	}

	@Override
	protected void loadData()
	{
		super.loadData();
	    // A one-element array lets the anonymous listener refer to the request it belongs to. The
	    // request is constructed with the listener as an argument, and a local variable cannot be
	    // read inside its own initializer.
	    final ProtocolGiftMineListGet[] request = new ProtocolGiftMineListGet[1];
	    request[0] = new ProtocolGiftMineListGet(this,0,10,new ProtocolBaseSign.ResponseListener()
		{
			@Override
			public void onSuccess(int state, String msg, String info)
			{
				if (isFinishing())
				{
					return;
				}
				swipeRefreshLayout.setRefreshing(false);
				gifts.clear();
				gifts.addAll(request[0].mGiftList);
				// A full page of 10 means more may follow, so the scroll listener is attached.
				// Removing it first keeps repeated refreshes from registering it twice.
				if(request[0].mGiftList.size() == 10)
				{
					recyclerView.removeOnScrollListener(scrollListener);
					recyclerView.addOnScrollListener(scrollListener);
				} else {
					recyclerView.removeOnScrollListener(scrollListener);
				}
				// An empty first page shows the no-data view instead of the list.
				if(gifts.size() > 0)
				{
					hideLoading();
					adapter.notifyDataSetChanged();
				} else {
					showNoData("您暂时还没有领取礼包");
				}
				if (giftRequest == request[0])
				{
					giftRequest = null;
				}
			}
			
			@Override
			public void onFailure(int errorType, String error)
			{
				if (isFinishing())
				{
					return;
				}
				showLoadFail();
				if (giftRequest == request[0])
				{
					giftRequest = null;
				}
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	    giftRequest = request[0];
	    giftRequest.postRequest();
	}
	
	private void loadMore(){
		final ProtocolGiftMineListGet[] request = new ProtocolGiftMineListGet[1];
		// The offset is the number of gifts already held, so after a first full page of 10 the
		// next page starts at 10.
		request[0] = new ProtocolGiftMineListGet(this,gifts.size(),10,new ProtocolBaseSign.ResponseListener()
		{
			@Override
			public void onSuccess(int state, String msg, String info)
			{
				// A page that a refresh has replaced belongs to the old list and is dropped.
				if (isFinishing() || giftRequest != request[0])
				{
					return;
				}
				
				// The footer was shown when this page was asked for, and is hidden again now that
				// the page has arrived.
				footView.invisible();
				
				// This is computed before addAll, so it is the adapter position of the first new
				// row. With no header and 10 gifts it is 10.
				int startPosition = gifts.size()+adapter.getHeaderCount();
				if(request[0].mGiftList.size() > 0)
				{
					gifts.addAll(request[0].mGiftList);
					adapter.notifyItemRangeInserted(startPosition, request[0].mGiftList.size());
				}
				
				// A page shorter than 10, including an empty one, is taken as the last page.
				// Scrolling stops loading more, and the footer is hidden.
				if(request[0].mGiftList.size() < 10)
				{
					recyclerView.removeOnScrollListener(scrollListener);
					ToastHelper.showLong(MyGiftListActivity.this, "没有更多数据了");
					footView.hide();
				}
				
				giftRequest = null;
			}
			
			@Override
			public void onFailure(int errorType, String error)
			{
				if (isFinishing())
				{
					return;
				}
				// After a failure, paging stops for this list until loadData runs again and
				// re-attaches the listener on a full first page.
				footView.hide();
				recyclerView.removeOnScrollListener(scrollListener);
				ToastHelper.showLong(MyGiftListActivity.this, "没有更多数据了");
				if (giftRequest == request[0])
				{
					giftRequest = null;
				}
			}
		});
		giftRequest = request[0];
		giftRequest.postRequest();
	}

	@Override
	protected void clearContent()
	{
		super.clearContent();
		// Detaching the adapter before nulling the fields leaves the RecyclerView holding no
		// reference to the list.
		if (recyclerView != null)
		{
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		adapter = null;
		
		if (gifts != null)
		{
			gifts.clear();
			gifts = null;
		}
		
		if (swipeRefreshLayout != null)
		{
		    swipeRefreshLayout.setOnRefreshListener(null);
			swipeRefreshLayout.removeAllViews();
			swipeRefreshLayout = null;
		}
		layoutManager = null;
		giftRequest = null;
		footView = null;
	}

	@Override
	public int getLoadingViewParentId()
	{
		return R.id.activity_mygift_list_fl;
	}

	@Override
	public void onLoadingFail()
	{
		super.onLoadingFail();
		// A retry after a failed load shows the loading view again and reruns the first-page
		// request.
		showLoading();
		loadData();
	}

	@Override
	public void onRefresh()
	{
		// Pull-to-refresh reloads from offset 0. Replacing giftRequest makes any page still
		// pending from loadMore drop its result.
		loadData();
	}
	
	@Override
	public String getPageName() {
		return "我的礼包";
	}
	
	private OnScrollListener scrollListener = new OnScrollListener()
	{
		
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);
		}
		
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);
			
			// Only downward scrolling (dy > 0) can start a load.
			if(dy > 0)
			{
				// Adds 2 to the last visible position before comparing it with the item count,
				// which allows for the footer row. For example, with getItemCount returning 11 and
				// position 9 visible, 11 >= 11 starts loading.
				int position = layoutManager.findLastVisibleItemPosition() + 2;//多添加一个footview
				if(position >= adapter.getItemCount() && giftRequest == null)
				{
					footView.show();
				    loadMore();
				}
			}
		}
	};
}

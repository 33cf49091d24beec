/*
 * Lists the gift packs for one game, fetched through ProtocolGetGameGift in pages of 10 and shown
 * by a GiftAdapter with a FootView footer. loadData replaces the list with the first page and, if
 * that page holds 10 or more gifts, attaches scrollListener. Scrolling near the end then calls
 * loadMoreGifts, which requests 10 more from the current count and appends them. giftRequest is
 * non-null while a request is pending and is cleared once a response is handled, which stops the
 * scroll listener from starting another page. Paging stops when a later page comes back empty.
 */
package com.sysavik.speed.fragment.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GiftAdapter;
import com.sysavik.speed.bean.GameGiftBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetGameGift;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

public class GameGiftFragment extends BaseFragment{

	private RecyclerView recyclerView;//列表
	private GiftAdapter adapter;
	private String gameId;
	private FootView footView;
	private ProtocolGetGameGift giftRequest;
	/**
	 * Filled by both loads; its size is the offset sent for the next page.
	 */
	private ArrayList<GameGiftBean> gifts = new ArrayList<>();
	@Override
	protected void onRetry() {
		super.onRetry();
		showLoading();
		loadData(getContext());
	}

	@Override
	protected void initView(View view) {
		gameId = getArguments().getString("gameId");
		addLoadingView(view, R.id.layout_normal_game_detail_content);
		recyclerView = view.findViewById(R.id.layout_game_detail_title_recyclerview);
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(manager);
		footView = new FootView(getContext(), recyclerView);
		adapter = new GiftAdapter(getContext(), gifts);
		adapter.setFooterView(footView.getView());
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_normal_game_detail;
	}


	@Override
	protected void clearChildFragments() {
		super.clearChildFragments();
		if (recyclerView != null) {
			recyclerView.removeAllViews();
			recyclerView = null;
		}
		if (giftRequest != null) {
			giftRequest = null;
		}
		adapter = null;
		if(gifts != null) {
			gifts.clear();
			gifts = null;
		}
		gameId = null;
		footView = null;
	}

	@Override
	public void loadData(Context context) {
		// First page: offset 0, 10 items.
		giftRequest = new ProtocolGetGameGift(getContext(), gameId, 0, 10, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onFailure(int code, String retinfo) {
				// A late response for a gone or finishing activity is dropped, and giftRequest
				// then stays set.
				if(getContext() == null || ((Activity)getContext()).isFinishing()){
					return;
				}
				showLoadFail();
				giftRequest = null;
			}

			@Override
			public void onSuccess(int code, String retinfo, String data) {
				if(getContext() == null || ((Activity)getContext()).isFinishing()){
					return;
				}
				// Replacing the list instead of appending keeps a retried first page from
				// appearing twice.
				gifts.clear();
				gifts.addAll(giftRequest.mGameGiftBeanList);
				adapter.notifyDataSetChanged();
				hideLoading();
				// No gifts shows the no-data state, 10 or more enables paging, and 1 to 9 shows
				// the list without paging.
				if(gifts.size()==0){
					showNoData("暂无礼包");
				} else if(gifts.size() >= 10){
					recyclerView.addOnScrollListener(scrollListener);
				}
				giftRequest = null;
			}

		});
		giftRequest.postRequest();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public String getPageName() {
		return "游戏内容-礼包";
	}
	public static GameGiftFragment newInstance(String gameId) {
		GameGiftFragment fragment = new GameGiftFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gameId", gameId);
		fragment.setArguments(bundle);
		return fragment;
	}
	private void loadMoreGifts(){
		footView.show();
		// The offset is the number of gifts held; e.g. after two full pages the request starts at
		// 20.
		giftRequest = new ProtocolGetGameGift(getContext(), gameId, gifts.size(), 10, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onFailure(int code, String retinfo) {
				if(getContext() == null || ((Activity)getContext()).isFinishing()){
					return;
				}
				// A failure keeps both the list and the listener, so the next qualifying scroll
				// asks for the same page again.
				footView.hide();
				ToastHelper.showShort(getContext(), "加载失败");
				giftRequest = null;
			}

			@Override
			public void onSuccess(int code, String retinfo, String data) {
				if(getContext() == null || ((Activity)getContext()).isFinishing()){
					return;
				}
				// The footer is hidden on every handled success, whether or not any items came
				// back.
				footView.hide();
				// The position is taken before appending, so the insert notice starts at the first
				// new gift; e.g. 20 held plus 10 received notifies 10 rows from position 20.
				int prevCount = gifts.size();
				gifts.addAll(giftRequest.mGameGiftBeanList);
				// Only an empty page ends paging; a short page such as 4 gifts keeps the listener,
				// so the next scroll near the end requests again.
				if(giftRequest.mGameGiftBeanList.size() > 0){
					adapter.notifyItemRangeInserted(prevCount, giftRequest.mGameGiftBeanList.size());
				}else {
					recyclerView.removeOnScrollListener(scrollListener);
					ToastHelper.showShort(getContext(), "没有更多礼包");
				}
				giftRequest = null;
			}
		});
		giftRequest.postRequest();
	}

	// 滑动到倒数第二项附近时加载下一页
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Uses the fragment's recyclerView field, which is the view this listener is attached
			// to.
			LinearLayoutManager ll = (LinearLayoutManager) GameGiftFragment.this.recyclerView.getLayoutManager();
			int count = ll.getItemCount();
			int position = ll.findLastVisibleItemPosition();
			// Triggers only with no pending request, the last visible position at count-2 or
			// later, and a downward scroll; e.g. with 12 items it triggers from position 10.
			if(giftRequest == null && position >= count-2 && dy > 0){
				loadMoreGifts();
			}
		}
	};

}

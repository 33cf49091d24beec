/*
 * Shows the comments for the game named by the "gameId" argument, fetched in pages through
 * ProtocolGetGameComments. loadData fetches the first 5 and replaces the list. If that first page
 * is full, scrollListener is attached, and scrolling near the end calls loadMoreComments, which
 * requests 10 more from the current count and appends them. commentRequest is non-null while a
 * request is pending, and the callbacks clear it when they handle a response; the scroll listener
 * checks it before starting another page. onRetry shows the loading state and repeats the
 * first-page load.
 */
package com.sysavik.speed.fragment.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GameCommentAdapter;
import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetGameComments;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

public class GameCommentFragment extends BaseFragment {
	RecyclerView commentList;//评论列表
	private FootView footView;//加载更多View
	private GameCommentAdapter adapter;//适配器
	private String gameId;//游戏ID
	/**
	 * Filled by both loads; its size is the offset sent for the next page.
	 */
	private ArrayList<CommentBean.Comments> comments = new ArrayList<>();//评论集合
	/**
	 * Non-null while a page request is pending; scrollListener reads it so that page requests do
	 * not overlap.
	 */
	private ProtocolGetGameComments commentRequest;//获取评论数据
	@Override
	protected void onRetry() {
		super.onRetry();
		showLoading();
		loadData(getContext());
	}

	@Override
	protected void initView(View view) {
		addLoadingView(view, R.id.layout_normal_game_detail_content);
		// Requires arguments carrying "gameId"; getArguments is null when the fragment was created
		// without arguments.
		gameId = getArguments().getString("gameId");
		commentList = view.findViewById(R.id.layout_game_detail_title_recyclerview);
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		commentList.setLayoutManager(manager);
		adapter = new GameCommentAdapter(getContext(), comments, gameId);
		footView = new FootView(getContext(), commentList);
		// The footer is toggled during paging through footView.show, hide and invisible.
		adapter.setFooterView(footView.getView());
		commentList.setAdapter(adapter);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gamecontent_comment;
	}

	@Override
	protected void clearChildFragments() {
		super.clearChildFragments();
		gameId = null;
		if (commentList != null) {
			commentList.removeAllViews();
			commentList = null;
		}
		if (commentRequest != null) {
			commentRequest = null;
		}
		footView = null;
		adapter = null;
		if (comments != null) {
			comments.clear();
			comments = null;
		}
		scrollListener = null;
	}

	@Override
	public void loadData(Context context) {
		// First page: offset 0, 5 items.
		commentRequest = new ProtocolGetGameComments(getContext(), gameId, 0, 5, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onFailure(int code, String retinfo) {
				// A response that arrives after the activity is gone or finishing is dropped
				// without touching views, and commentRequest then stays set.
				if(getContext() == null || ((Activity)getContext()).isFinishing()){
					return;
				}
				showLoadFail();
				commentRequest = null;
			}

			@Override
			public void onSuccess(int code, String retinfo, String data) {
				if(getContext() == null || ((Activity)getContext()).isFinishing()){
					return;
				}
				// Replaces the list rather than appending, so a retry does not duplicate the first
				// page.
				comments.clear();
				comments.addAll(commentRequest.mCommentBean.getCommentList());
				adapter.notifyDataSetChanged();
				// Paging is enabled only when the first page came back full; e.g. 3 comments
				// leaves the listener detached and no further pages are requested.
				if(comments.size() >= 5){
					commentList.addOnScrollListener(scrollListener);
				}else {
					commentList.removeOnScrollListener(scrollListener);
				}
				if(comments.size() == 0){
					showNoData("暂无评论");
				}else{
					hideLoading();
				}
				commentRequest = null;
			}
		});
		commentRequest.postRequest();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getPageName() {
		return "游戏内容-评论";
	}

	private void loadMoreComments(){
		footView.show();
		// The offset is the number of comments already held; e.g. after 5 + 10 have loaded, the
		// next request starts at 15 and asks for 10.
		commentRequest = new ProtocolGetGameComments(getContext(), gameId, comments.size(), 10, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onFailure(int code, String retinfo) {
				if(getContext() == null || ((Activity)getContext()).isFinishing()){
					return;
				}
				footView.hide();
				showLoadFail();
				ToastHelper.showShort(getContext(), "加载失败");
				commentRequest = null;
			}

			@Override
			public void onSuccess(int code, String retinfo, String data) {
				if(getContext() == null || ((Activity)getContext()).isFinishing()){
					return;
				}
				if(commentRequest.mCommentBean.getCommentList().size()>0){
					// The insert position adds the adapter's header rows to the comment count;
					// e.g. 1 header and 15 comments inserts the new rows from position 16.
					int prevCount = comments.size() + adapter.getHeaderCount();
					comments.addAll(commentRequest.mCommentBean.getCommentList());
					adapter.notifyItemRangeInserted(prevCount, commentRequest.mCommentBean.getCommentList().size());
				}
				// Only a full page of 10 changes the footer here. A short page hides it below.
				if(commentRequest.mCommentBean.getCommentList().size() >= 10){
					footView.invisible();
				}
				// A short page ends paging by detaching the scroll listener.
				if(commentRequest.mCommentBean.getCommentList().size() < 10){
					commentList.removeOnScrollListener(scrollListener);
					ToastHelper.showShort(getContext(), "没有更多数据");
					footView.hide();
				}
				commentRequest = null;
			}
		});
		commentRequest.postRequest();
	}

	// 滑动到倒数第二项附近时加载下一页
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			LinearLayoutManager ll = (LinearLayoutManager) commentList.getLayoutManager();
			int count = ll.getItemCount();
			int position = ll.findLastVisibleItemPosition();
			// Loads the next page only when no request is pending, the last visible position is
			// within two of the end, and the scroll is downward; e.g. with 16 items, position 14
			// or later triggers it.
			if(commentRequest == null && position >= count-2 && dy > 0){
				loadMoreComments();
			}
		}
	};
}

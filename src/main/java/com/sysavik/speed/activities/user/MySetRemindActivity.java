/*
 * Shows the reminders the user has set as a paged list loaded through ProtocolHomeMyRemind, ten
 * per request. It supports pull-to-refresh, loading more while scrolling, an edit mode that slides
 * a bottom bar into view, and a clear-all action confirmed through a dialog. remindRequest marks
 * the list request in flight: scroll paging starts only while it is null, and a response clears it
 * only if it still holds that response's own request. clearContent nulls the views, adapter and
 * list, so the callbacks check isFinishing before touching them.
 */
package com.sysavik.speed.activities.user;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.AdapterKaiFuKaiCe;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.dialog.DeleteConfirmDialog;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.KaiFuKaiCeObserver;
import com.sysavik.speed.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.sysavik.speed.protocol.ProtocolHomeMyRemind;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;

public class MySetRemindActivity extends BaseLoadingActivity implements
		SwipeRefreshLayout.OnRefreshListener, android.view.View.OnClickListener {

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private RecyclerViewNoBugLinearLayoutManager layoutManager;
	private FootView footView;
	private ImageView backButton;
	private TextView titleView, editButton, clearAllButton;
	private AdapterKaiFuKaiCe adapter;
	private View bottomView, loadingView;
	private ProtocolHomeMyRemind remindRequest;
	private ProtocolClickKaiFuKaiCeRemind clearAllRequest;
	/**
	 * Pixel distance the bottom bar slides, computed from 71dp in initViews; the loading area
	 * shrinks by this amount while editing and grows back when editing closes.
	 */
	private int bottomOffset = 0;
	/**
	 * Height of the loading area, read again from the view each time an animation starts.
	 */
	private int loadingHeight = 0;

	private ArrayList<GameKaiFuKaiCeBean> remindList = new ArrayList<GameKaiFuKaiCeBean>();

	/**
	 * Attached only after a refresh returns at least 10 items, and removed once a page comes back
	 * empty. The +2 fires within two positions of the end: with 12 adapter items, a last visible
	 * position of 10 gives 10 + 2 >= 12.
	 */
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// 如果手指向上滑动，同时已接近列表底部的时候
			if (dy > 0
					&& layoutManager.findLastVisibleItemPosition() + 2 >= adapter
							.getItemCount()) {
				// 如果没有正在加载
				if (remindRequest == null) {
					footView.show();
					loadMore();
				}
			}
		}
	};

	/**
	 * 执行动画
	 * 
	 * @param view
	 * @param duration
	 * @param from
	 * @param end
	 * @param isOpening
	 */
	private void animateBottomView(final View view, long duration,
			float from, float end, final boolean isOpening) {
		// Opening animates 0 to -bottomOffset, so with bottomOffset 142 and height 1000 the
		// loading area goes 1000 to 858. Closing adds bottomOffset back onto the shrunk height, so
		// it goes 858 to 1000.
		loadingHeight = loadingView.getHeight();
		final ObjectAnimator animator = ObjectAnimator.ofFloat(view,
				"translationY", from, end);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float cValue = (Float) animator.getAnimatedValue();
				if (isOpening) {
					int offset = (int) cValue + loadingHeight;
					setLoadingHeight(offset);
				} else {
					int offset = (int) cValue + bottomOffset + loadingHeight;
					setLoadingHeight(offset);
				}
			}
		});
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// onClick disabled the edit button before starting the animation, so it cannot
				// toggle again until this one ends.
				editButton.setClickable(true);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationStart(Animator arg0) {
			}
		});
	}

	private void setLoadingHeight(int height) {
		ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
		layoutParams.height = height;
		loadingView.setLayoutParams(layoutParams);
	}

	/**
	 * 获取下1页数据
	 */
	private void loadMore() {
		// A one-element array lets the listener compare remindRequest against the request it
		// belongs to, which does not exist yet when the listener is built.
		final ProtocolHomeMyRemind[] request = new ProtocolHomeMyRemind[1];
		// The offset is the number of items already held, so each call asks for the next 10 after
		// them.
		request[0] = new ProtocolHomeMyRemind(this, remindList.size(), 10,
				new ProtocolBaseSign.ResponseListener() {
					@Override
					public void onSuccess(int retCode, String msg,
							String dataJson) {
						// Responses can arrive after the activity is finishing, when clearContent
						// may already have nulled the views and the list. A page that a refresh
						// has replaced belongs to the old list and is dropped.
						if (!isFinishing() && remindRequest == request[0]) {
							footView.invisible(); // 隐藏footview
							// 如果还有数据
							int pos = remindList.size()
									+ adapter.getHeaderCount();
							if (request[0].mDatas.size() > 0) {
								remindList.addAll(request[0].mDatas);
								adapter.notifyItemRangeInserted(pos,
										request[0].mDatas.size());
							} else {
								// 如果没有数据了就隐藏底部视图
								footView.hide();
								// 删除掉滚动监听
								recyclerView
										.removeOnScrollListener(scrollListener);
								ToastHelper.showLong(MySetRemindActivity.this,
										"没有更多数据");
							}
							// 请求回来了就把正在加载的状态置空
							remindRequest = null;
							hideLoading();
						}
					}

					@Override
					public void onFailure(int retCode, String msg) {
						if (!isFinishing()) {
							ToastHelper.showLong(MySetRemindActivity.this, msg);
							if (remindRequest == request[0]) {
								remindRequest = null;
							}
						}
					}
				});
		// Set before posting so the scroll listener sees a request in flight and does not start
		// another.
		remindRequest = request[0];
		remindRequest.postRequest();
	}

	@Override
	protected void initViews() {
		swipeRefreshLayout = findViewById(R.id.activity_my_set_reming_layout_refresh);
		// 设置下拉刷新的按钮的颜色
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		recyclerView = findViewById(R.id.activity_my_set_reming_layout_recyclerview);
		layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
		loadingView = findViewById(R.id.activity_my_set_reming_layout_loading);
		bottomView = findViewById(R.id.activity_my_set_reming_layout_bottom);
		clearAllButton = findViewById(R.id.activity_my_set_reming_layout_clear_all);
		backButton = findViewById(R.id.activity_my_set_reming_layout_back);
		titleView = findViewById(R.id.activity_my_set_reming_layout_title);
		editButton = findViewById(R.id.activity_my_set_reming_layout_clear);

		titleView.setText("我设置的提醒");
		editButton.setText("编辑");
		recyclerView.setLayoutManager(layoutManager);

		footView = new FootView(this, recyclerView);
		// The adapter is given remindList itself, so every change to the list below must be
		// followed by a notify call.
		adapter = new AdapterKaiFuKaiCe(this, remindList);
		adapter.setKaiFuKaiceRemoveListener(new AdapterKaiFuKaiCe.KaiFuKaiCeRemoveListener() {
			@Override
			public void onRemove(GameKaiFuKaiCeBean gameKaiFuKaiCeBean) {
				// Items not in the list are ignored. Removing the last one switches the page to
				// the no-data view.
				if (remindList.contains(gameKaiFuKaiCeBean)) {
					remindList.remove(gameKaiFuKaiCeBean);
					adapter.notifyDataSetChanged();
					if (remindList.size() == 0) {
						showNoData("这里什么也没有~");
					}
				}
			}
		});
		adapter.setFooterView(footView.getView());
		recyclerView.setAdapter(adapter);

		swipeRefreshLayout.setOnRefreshListener(this);
		editButton.setOnClickListener(this);
		clearAllButton.setOnClickListener(this);
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		setBottomOffsetDp(71);
	}

	public void setBottomOffsetDp(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 71dp at density 1.5 gives
		// 106.5 + 0.5, which truncates to 107.
		bottomOffset = (int) (dp * scale + 0.5f);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_my_set_remind_layout;
	}

	@Override
	protected void initTitleBar() {
		setTitleLayoutVisibility(View.GONE);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Refreshes from offset 0 and replaces the whole list rather than appending.
		final ProtocolHomeMyRemind[] request = new ProtocolHomeMyRemind[1];
		request[0] = new ProtocolHomeMyRemind(this, 0, 10,
				new ProtocolBaseSign.ResponseListener() {
					@Override
					public void onSuccess(int retCode, String msg,
							String dataJson) {
						if (!isFinishing()) {
							// 请求回来了就把刷新状态置空
							swipeRefreshLayout.setRefreshing(false);
							remindList.clear();
							remindList.addAll(request[0].mDatas);
							// 如果有数据
							if (remindList.size() > 0) {
								// 如果是10条，添加滚动监听。反之就删除滚动监听
								if (remindList.size() >= 10) {
									// Removing before adding keeps repeated refreshes from
									// registering the listener more than once.
									recyclerView
											.removeOnScrollListener(scrollListener);
									recyclerView
											.addOnScrollListener(scrollListener);
								} else {
									recyclerView
											.removeOnScrollListener(scrollListener);
								}
								adapter.notifyDataSetChanged();
								hideLoading();
							} else {
								adapter.notifyDataSetChanged();
								showNoData("这里什么也没有~");
							}
							// The marker is cleared only if no newer request has replaced it.
							if (remindRequest == request[0]) {
								remindRequest = null;
							}
						}
					}

					@Override
					public void onFailure(int retCode, String msg) {
						if (!isFinishing()) {
							swipeRefreshLayout.setRefreshing(false);
							showLoadFail();
							if (remindRequest == request[0]) {
								remindRequest = null;
							}
						}
					}
				});
		// Overwriting the marker means a loadMore response still pending fails its own check and
		// its page is dropped.
		remindRequest = request[0];
		remindRequest.postRequest();
	}

	@Override
	protected void clearContent() {
		super.clearContent();
		// The adapter is detached from the RecyclerView before the fields are nulled. Responses
		// that arrive later skip their work through their isFinishing checks.
		if (recyclerView != null) {
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		adapter = null;
		layoutManager = null;
		swipeRefreshLayout = null;
		if (remindList != null) {
			remindList.clear();
			remindList = null;
		}
		footView = null;
	}

	@Override
	protected void finishActivity() {
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.activity_my_set_reming_layout_loading;
	}

	public void showClearAllDialog() {
		DeleteConfirmDialog dialog = new DeleteConfirmDialog(this,
				"您确定要删除全部提醒吗？", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Sends the clear-all request, type 2 with no game-specific arguments,
						// only after the user confirms in the dialog.
						clearAllRequest = new ProtocolClickKaiFuKaiCeRemind(
								MySetRemindActivity.this,
								2,
								null, null, null, new ProtocolBaseSign.ResponseListener() {
									@Override
									public void onSuccess(int retCode,
											String msg, String dataJson) {
										if (!isFinishing()) {
											// A copy is taken before clearing so that each removed
											// reminder can still be announced to
											// KaiFuKaiCeObserver with state 0 once the list is
											// empty.
											ArrayList<GameKaiFuKaiCeBean> removedList = new ArrayList<GameKaiFuKaiCeBean>(
													remindList);
											remindList.clear();
											adapter.notifyDataSetChanged();
											ToastHelper
													.showLong(
															MySetRemindActivity.this,
															clearAllRequest.mMSG);
											showNoData("这里什么也没有~");
											// 通知被删除的提醒
											for (GameKaiFuKaiCeBean gameKaiFuKaiCeBean : removedList) {
												KaiFuKaiCeObserver
														.getInstance()
														.dispatchKaiFuKaiCe(
																gameKaiFuKaiCeBean.kid,
																gameKaiFuKaiCeBean.gameId,
																0);
											}
											clearAllRequest = null;
										}
									}

									@Override
									public void onFailure(int retCode,
											String msg) {
										if (!isFinishing()) {
											ToastHelper.showLong(
													MySetRemindActivity.this,
													msg);
											clearAllRequest = null;
										}
									}
								});
						clearAllRequest.postRequest();
					}
				});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击编辑按钮
		case R.id.activity_my_set_reming_layout_clear:
			editButton.setClickable(false);
			// The current mode is read from the button text. Opening runs for 300 ms and slides
			// the bar up by bottomOffset; closing runs for 150 ms and slides it back to 0.
			if (editButton.getText().toString().equals("编辑")) {
				editButton.setText("取消");
				adapter.openItemAnimation();
				animateBottomView(bottomView, 300, 0, -bottomOffset, true);
			} else {
				editButton.setText("编辑");
				adapter.closeItemAnimation();
				animateBottomView(bottomView, 150, -bottomOffset, 0, false);
			}
			break;
		// 点击清空按钮
		case R.id.activity_my_set_reming_layout_clear_all:
			showClearAllDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Like the back button, the hardware back key finishes with RESULT_OK, so the caller
			// gets the same result either way.
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoadingFail() {
		super.onLoadingFail();
		// A retry from the failure view shows the loading state again and reloads from the first
		// page.
		showLoading();
		loadData();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reuses loadData, which resets the list and sets the spinner's refreshing
		// state to false when the response arrives.
		loadData();
	}

	@Override
	public String getPageName() {
		return "我设置的提醒";
	}
}

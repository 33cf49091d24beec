/*
 * Hosts a pager of per-hour game lists. loadData fetches the hours for this tab's type, builds one
 * KaiFuTimeFragment per hour with the type and hour as arguments, then selects a starting page.
 * Tab clicks in KaiFuKaiCeTimeLayout go through selectPage, and setPageVisible keeps the tab strip
 * and pager in step while triggering the lazy load of the page shown.
 */
package com.sysavik.speed.fragment.kaifukaice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.fragment.base.BaseViewPagerFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetKaiFuTime;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.widget.KaiFuKaiCeTimeLayout;

import java.util.ArrayList;

/**
 * 今日开服 明日开测
 */
public class KaiFuKaiCeTabFragment extends BaseViewPagerFragment {
	private KaiFuKaiCeTimeLayout tabLayout;
	private int type = 0;
	private ProtocolGetKaiFuTime request;
	private ArrayList<Integer> timeList = new ArrayList<>();
	private int selectedHour;

	@Override
	protected void initView(View view) {
		super.initView(view);
		// The type argument comes from the creator's Bundle and must be present before initView
		// runs.
		type = getArguments().getInt("type");
		addLoadingView(view, R.id.fragment_kai_fu_today_content);
		tabLayout =
				view
						.findViewById(R.id.fragment_kai_fu_today_and_tomorrow_time);
		tabLayout.setOnTabSeletedListener(new KaiFuKaiCeTimeLayout.OnTabSeletedListener() {

			@Override
			public void onSeletedTab(int position) {
				selectPage(position);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_kai_fu_today_and_tomorrow;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public void setPageVisible(boolean isVisible, int position) {
		tabLayout.setTab(isVisible, position);
		if (isVisible) {
			viewPager.setCurrentItem(position);
			// Each page built in loadData is a KaiFuTimeFragment, so the cast holds. lazyLoadData
			// defers each page's request until that page is first shown.
			KaiFuTimeFragment fragment = (KaiFuTimeFragment) fragments.get(position);
			fragment.lazyLoadData(getContext());
		}
	}

	@Override
	public FragmentManager createFragmentManager() {
		return getChildFragmentManager();
	}

	@Override
	public void loadData(Context context) {
		// The hour-list request takes type + 1, so type 0 is sent as 1.
		request = new ProtocolGetKaiFuTime(getContext(), type + 1, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onSuccess(int responseCode, String message, String data) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					timeList.clear();
					timeList.addAll(request.mTimeList);
					tabLayout.setTimes(timeList);
					if (timeList.size() == 0) {
						showNoData("这里什么也没有~");
					} else {
						// Starts from the current hour and climbs to the next listed hour, up to
						// 23; if none is found, it steps back down to the nearest earlier one.
						// With hours [10, 12, 16], an hour of 14 picks 16, while an hour of 20
						// climbs to 23 and then falls back to 16.
						selectedHour = CommonHelper.getTimeHours();
						while (!timeList.contains(selectedHour) && selectedHour < 23) {
							selectedHour++;
						}
						while (!timeList.contains(selectedHour) && selectedHour > 0) {
							selectedHour--;
						}
						for (int time : timeList) {
							KaiFuTimeFragment fragment = new KaiFuTimeFragment();
							Bundle args = new Bundle();
							args.putInt(KaiFuTimeFragment.EXTRA_TYPE, type);
							args.putInt(KaiFuTimeFragment.EXTRA_TIME, time);
							fragment.setArguments(args);
							fragments.add(fragment);
						}
						pagerAdapter.notifyDataSetChanged();
						// Page selection waits 500 ms after the adapter is notified. Type 0 opens
						// the chosen hour, and any other type opens the first page.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (type == 0) {
									selectPage(timeList.indexOf(selectedHour));
								} else {
									selectPage(0);
								}
								hideLoading();
							}
						}, 500);
					}

				}
			}

			@Override
			public void onFailure(int responseCode, String message) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					showLoadFail();
					request = null;
				}
			}
		});
		request.postRequest();
	}

	@Override
	protected void clearChildFragments() {
		super.clearChildFragments();
		request = null;
		if (tabLayout != null) {
			tabLayout.removeAllViews();
			tabLayout = null;
		}
		if(timeList!=null){
			timeList.clear();
			timeList = null;
		}
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		showLoading();
		loadData(getContext());
	}

	@Override
	public int getInitialPage(Intent intent) {
		return 0;
	}

	@Override
	public String getPageName() {
		return "开服开测列表";
	}
}

/*
 * Base for fragments whose child fragments are paged by a CustomViewPager found in the layout.
 * initView creates empty fragment and title lists and lets addFragments fill them. It then builds
 * a FragmentTitlePagerAdapter over those lists with the subclass's FragmentManager and registers
 * itself as the page listener. Each page selection goes through selectPage, which calls the
 * subclass's setPageVisible to hide the previous page and show the new one. clearChildFragments
 * releases the pager, adapter and list before the base reflection cleanup.
 */
package com.sysavik.speed.fragment.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.FragmentTitlePagerAdapter;
import com.sysavik.speed.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPagerFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {

	/**
	 * 在viewpager切换的fragment
	 */

	protected List<Fragment> fragments;

	/**
	 * fragment的标题，不需要时，可以不设置
	 */

	protected List<String> titles;

	/**
	 * 自定义viewpager
	 */

	protected CustomViewPager viewPager;

	/**
	 * viewpager的固定adapter
	 */

	protected FragmentTitlePagerAdapter pagerAdapter;

	/**
	 * 当前ID
	 */

	protected int currentPage = -1;
	/**
	 * 占位view
	 */

	protected View placeholderView = null;

	/**
	 * 获取初始化选项卡
	 * 
	 * @param
	 * @return
	 */

	public abstract int getInitialPage(Intent intent);

	/**
	 * fragment添加以后调用
	 * 
	 * @param i
	 */

	public void selectPage(int i) {
		// Same transition rule as tab selection: no-op for the current page, show only from -1,
		// otherwise hide old then show new. For example, moving from page 1 to page 0 calls
		// setPageVisible(false, 1) then setPageVisible(true, 0).
		if (i != currentPage) {
			if (currentPage == -1) {
				setPageVisible(true, i);
				currentPage = i;
			} else {
				setPageVisible(false, currentPage);
				setPageVisible(true, i);
				currentPage = i;
			}

		}
	}

	@Override
	protected void initView(View rootView) {
		// The layout from getLayoutId must contain a view with id fragment_viewpager.
		viewPager=rootView.findViewById(R.id.fragment_viewpager);

		fragments = new ArrayList<>();

		titles = new ArrayList<>();

		// The lists must exist before this hook fills them, and it must run before the adapter is
		// built over them.
		addFragments();

		pagerAdapter = new FragmentTitlePagerAdapter(createFragmentManager(), fragments, titles);

		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(this);

	}

	/***
	 * 
	 * viewPager显示
	 * 
	 * @param b
	 * 
	 * @param i
	 */
	public abstract void setPageVisible(boolean visible, int position);

	public abstract FragmentManager createFragmentManager();

	public void addFragments() {
	}

	@Override
	protected void clearChildFragments() {
		// Detaches the listener and drops the pager, adapter and fragment list; called from
		// onDestroy through the base class before its reflection-based clear.
		if(viewPager!=null){
			viewPager.removeAllViews();
            viewPager.setOnPageChangeListener(null);
			viewPager=null;
		}
		pagerAdapter=null;
		if(fragments!=null){
			fragments.clear();
			fragments=null;
		}
		super.clearChildFragments();
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Only page selection is acted on; the other listener callbacks are final no-ops.
	 */
	@Override
	public final void onPageSelected(int position) {
		selectPage(position);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending intent shows its initial page directly through setPageVisible, leaving
		// currentPage unchanged, and is cleared so it applies once.
		if (intent != null) {
			setPageVisible(true, getInitialPage(intent));
			intent = null;
		}
	}

	private Intent intent;

}

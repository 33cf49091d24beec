/*
 * Hosts one child fragment per tab in a single container and shows one at a time using hide and
 * show transactions. initView creates an empty list and the child manager from
 * createFragmentManager, then calls addFragments, which adds and hides each listed fragment.
 * selectTab then reveals one tab. Tab indicator views, when registered, get their selected state
 * toggled in step with the fragments.
 */
package com.sysavik.speed.fragment.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部带有切换的fragment
 *
 */
public abstract class BaseTabFragment extends BaseFragment {

	/**
	 * 代表各个tab的fragment
	 */
	protected List<Fragment> fragments;

	/**
	 * 代表嵌套的fragment的manager
	 */
	protected FragmentManager fragmentManager;

	/**
	 * 当前ID
	 */
	protected int currentIndex = -1;

	/**
	 * 各个tab对应的view
	 */
	protected ArrayList<View> tabViews = new ArrayList<>();

	public abstract int getInitialTab(Intent intent);

	/**
	 * fragment添加以后调用
	 * @param i
	 */
	protected void selectTab(int i) {
		// Selecting the current index does nothing. From -1 (nothing shown yet) it only shows the
		// new tab; otherwise it hides the old one first. For example, with currentIndex 0,
		// selectTab(2) hides 0, shows 2 and sets currentIndex to 2.
		if (i != currentIndex) {
			if (currentIndex == -1) {
				setTabVisible(true, i);
				currentIndex = i;
			} else {
				setTabVisible(false, currentIndex);
				setTabVisible(true, i);
				currentIndex = i;
			}
		}
	}


	@Override
	protected void initView(View rootView) {
		fragments = new ArrayList<>();
		fragmentManager = createFragmentManager();
		addFragments();

	}

	/**
	 * 显示测view
	 * @param b
	 * @param i
	 */
	protected void setTabVisible(boolean visible, int position) {
		// Tab views are optional, but once any are registered, position must be a valid index into
		// them as well as into fragments.
		if (tabViews.size() > 0) {
			tabViews.get(position).setSelected(visible);
		}
		if (visible) {
			fragmentManager.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.show(fragments.get(position)).commit();
		} else {
			fragmentManager.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.hide(fragments.get(position)).commit();
		}
	}

	protected void addTabViews(View... views) {
		for (int i = 0; i < views.length; i++) {
			tabViews.add(views[i]);
		}

	}

	protected abstract int getContainerId();

	public void addFragments() {
		for (Fragment fragment : fragments) {
			// Each fragment is added and then hidden in separate commits, so every tab starts
			// hidden until selectTab shows one.
			fragmentManager.beginTransaction().add(getContainerId(), fragment).commit();
			fragmentManager.beginTransaction().hide(fragment).commit();
		}
	}

	/**
	 * 子类需要建立fragmentManager
	 * @return
	 */
	public abstract FragmentManager createFragmentManager();

	@Override
	public void onResume() {
		super.onResume();
		// A pending intent picks the initial tab once and is then cleared, so later resumes keep
		// the user's current tab.
		if (intent != null) {
			selectTab(getInitialTab(intent));
			intent = null;
		}
	}

	private Intent intent;

}

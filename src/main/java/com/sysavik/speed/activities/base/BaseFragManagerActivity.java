/*
 * Switches tabs by showing one fragment and hiding the rest in a FragmentManager container instead
 * of a ViewPager. addFragments adds every entry of fragments to getTabContainerId and hides it.
 * selectTab then hides the old tab and shows the new one, flagging the matching view in tabViews
 * as selected. Tab index i refers to both tabViews.get(i) and fragments.get(i), so the two lists
 * must line up.
 */
package com.sysavik.speed.activities.base;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;

/**
 * Activity基类，手动进行Frgment切换的BaseActivity<br>
 */
public abstract class BaseFragManagerActivity extends BaseFragmentTitleActivity {

    /**
     * -1 until the first selectTab call; after that, the index being shown.
     */
    protected int currentIndex = -1;
    protected ArrayList<View> tabViews = new ArrayList<>();

    /**
     * Fragment容器的id
     */
    protected abstract int getTabContainerId();

    /**
     * 切换到指定Tab
     */
    protected void selectTab(int toTabIndex) {
        // Example: from -1, selectTab(0) shows tab 0; then selectTab(2) hides 0 and shows 2;
        // calling selectTab(2) again does nothing.
        if (toTabIndex != currentIndex) {
            if (currentIndex == -1) {
                updateTab(true, toTabIndex);
                currentIndex = toTabIndex;
            } else {
                updateTab(false, currentIndex);
                updateTab(true, toTabIndex);
                currentIndex = toTabIndex;
            }
        }
    }

    /**
     * 改变Tab
     */
    protected void updateTab(boolean isSelected, int tabIndex) {
        //更新底部的选项卡
        tabViews.get(tabIndex).setSelected(isSelected);
        //更新底部的选项卡对应的fragment
        if (isSelected) {
            fragmentManager.beginTransaction().show(fragments.get(tabIndex)).commit();
        } else {
            fragmentManager.beginTransaction().hide(fragments.get(tabIndex)).commit();
        }
    }

    /**
     * fragment union tabs
     */
    protected void addTabViews(View... view) {
        for (int i = 0; i < view.length; i++) {
            tabViews.add(view[i]);
        }
    }

    /**
     * Base override method
     */
    @Override
    public void addFragments() {
        // super runs first, so an override that fills fragments must do so before calling this
        // method, or the loop sees an empty list.
        super.addFragments();
        for (Fragment f : fragments) {
            // Each fragment is added and then hidden, one transaction each, so nothing is visible
            // until selectTab shows a tab.
            fragmentManager.beginTransaction().add(getTabContainerId(), f).commit();
            fragmentManager.beginTransaction().hide(f).commit();
        }
    }

}

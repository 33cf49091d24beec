/*
 * Binds a CustomViewPager to the fragments list, placed under the title bar of
 * BaseFragmentTitleActivity. setContentView wraps the layout, finds fragment_viewpager, builds a
 * FragmentTitlePagerAdapter over fragments and titles, and routes each page change to selectTab.
 * selectTab calls the abstract onSelecteTab to unselect the old index and select the new one.
 * releaseFragments tears down the pager and the list before the title-bar and fragment-manager
 * cleanup in the superclasses.
 */
package com.sysavik.speed.activities.base;

import android.support.v4.view.ViewPager;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.FragmentTitlePagerAdapter;
import com.sysavik.speed.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类，ViewPager+Fragment的方式的BaseActivity<br>
 */
public abstract class BaseFragPagerActivity extends BaseFragmentTitleActivity {

    protected FragmentTitlePagerAdapter pagerAdapter;
    protected List<String> titles = new ArrayList<String>(); //titles if need to be indicated
    protected CustomViewPager viewPager;
    /**
     * -1 until the first page change; the listener is attached after setAdapter, so the initial
     * page does not set it.
     */
    protected int currentIndex = -1;

    /**
     * Binds the ViewPager with the fragments
     */
    @Override
    public void setContentView(int layoutResID) {
        // BaseFragmentTitleActivity wraps the layout in the title bar and attaches it, so the
        // lookup below can find fragment_viewpager, which the layout must contain.
        super.setContentView(layoutResID);
        viewPager = findViewById(R.id.fragment_viewpager);
        // BaseFragmentActivity.onCreate runs addFragments before setContentView, so fragments is
        // already filled here.
        pagerAdapter = new FragmentTitlePagerAdapter(fragmentManager, fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, e.g. 4 pages give 4, so every page stays created.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Switches to the given tab
     */
    protected void selectTab(int toTabIndex) {
        // Example: from -1, page 1 calls onSelecteTab(true, 1); then page 3 calls
        // onSelecteTab(false, 1) and onSelecteTab(true, 3).
        if (toTabIndex != currentIndex) {
            if (currentIndex == -1) {
                onSelecteTab(true, toTabIndex);
                currentIndex = toTabIndex;
            } else {
                onSelecteTab(false, currentIndex);
                onSelecteTab(true, toTabIndex);
                currentIndex = toTabIndex;
            }
        }
    }

    protected abstract void onSelecteTab(boolean isSelected, int tabIndex);

    @Override
    protected void releaseFragments() {
        if (viewPager != null) {
            viewPager.removeAllViews();
            // Removing the listener stops page events from reaching selectTab during teardown.
            viewPager.setOnPageChangeListener(null);
            viewPager = null;
        }
        pagerAdapter = null;
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        // Runs last, after the pager no longer refers to the fragments.
        super.releaseFragments();
    }

}

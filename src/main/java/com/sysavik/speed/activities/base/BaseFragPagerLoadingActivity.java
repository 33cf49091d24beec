/*
 * Adds a ViewPager of pagerFragments below the title bar and loading layout of
 * BaseFragmentLoadingActivity. Unlike the other pager bases, it fills its own pagerFragments list
 * rather than fragments. It also builds the pager in initViews, which
 * BaseFragmentActivity.onCreate calls after setContentView. Page changes reach selectTab, which
 * calls the abstract setSelected for the old and the new index. releaseFragments clears the pager
 * and the list before the loading-layout and title-bar cleanup.
 */
package com.sysavik.speed.activities.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.FragmentTitlePagerAdapter;
import com.sysavik.speed.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类，ViewPager+Fragment的方式的BaseActivity<br>
 */
public abstract class BaseFragPagerLoadingActivity extends BaseFragmentLoadingActivity {

    protected FragmentTitlePagerAdapter pagerAdapter;
    /**
     * Pages shown by the pager; kept apart from fragments, so BaseFragmentActivity's fragment
     * handling does not see them.
     */
    protected List<Fragment> pagerFragments = new ArrayList<Fragment>();
    protected List<String> titles = new ArrayList<String>(); //titles if need to be indicated
    protected CustomViewPager viewPager;
    /**
     * -1 until the first page change or direct selectTab call.
     */
    protected int currentIndex = -1;

    /**
     * Switches to the given tab
     */
    protected void selectTab(int toTabIndex) {
        // Selecting the current index again is ignored. Otherwise the old index is unselected
        // first, e.g. 0 then 2 gives setSelected(false, 0), then setSelected(true, 2).
        if (toTabIndex != currentIndex) {
            if (currentIndex == -1) {
                setSelected(true, toTabIndex);
                currentIndex = toTabIndex;
            } else {
                setSelected(false, currentIndex);
                setSelected(true, toTabIndex);
                currentIndex = toTabIndex;
            }
        }
    }

    public abstract void setSelected(boolean isSelected, int tabIndex);

    @Override
    protected void releaseFragments() {
        if (viewPager != null) {
            viewPager.removeAllViews();
            // Stops page events from calling selectTab during teardown.
            viewPager.setOnPageChangeListener(null);
            viewPager = null;
        }
        pagerAdapter = null;
        if (pagerFragments != null) {
            pagerFragments.clear();
            pagerFragments = null;
        }
        // Runs the loading-layout, title-bar and content cleanup after the pager is gone.
        super.releaseFragments();
    }

    @Override
    public void initViews() {
        // By this point setContentView has run, so fragment_viewpager exists in the wrapped
        // layout.
        super.initViews();
        viewPager = findViewById(R.id.fragment_viewpager);
        // pagerFragments should already hold its pages, e.g. filled in addFragments, which
        // onCreate runs before this method.
        pagerAdapter = new FragmentTitlePagerAdapter(fragmentManager, pagerFragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Takes the size of pagerFragments at this point. For example, 3 pages give a limit of 3.
        // Pages added later are not covered by the limit.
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
}

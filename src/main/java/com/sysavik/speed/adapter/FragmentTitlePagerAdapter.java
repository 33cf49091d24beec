/*
 * Pages a fixed list of fragments in order, with an optional parallel list of tab titles. The page
 * count comes from the fragment list alone.
 */
package com.sysavik.speed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTitlePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentTitlePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // ViewPager与TabLayout绑定后，这里获取到PageTitle就是Tab的Text
    @Override
    public CharSequence getPageTitle(int position) {

        // With no title list, or one shorter than the fragment list, the title falls back to the
        // base class, and PagerAdapter returns null there. For example, three fragments with two
        // titles give page 2 a null title.
        return titles == null || titles.size() <= position ? super.getPageTitle(position) : titles.get(position);

    }
}

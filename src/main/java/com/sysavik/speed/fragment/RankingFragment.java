/*
 * Hosts four ranking tabs, each backed by an OnlineGameFragment in this fragment's child fragment
 * manager. Each child differs only in the integer "type" argument it receives. BaseTabFragment
 * drives the switching: selectTab calls setTabVisible for each affected position, which styles the
 * tab header, lazily loads that child's data and records a statistics event. The children report
 * their scrolling through onRoll, which shifts the top view to follow.
 */
package com.sysavik.speed.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.fragment.base.BaseTabFragment;
import com.sysavik.speed.fragment.rank.OnlineGameFragment;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.view.CustomTextView;
import com.sysavik.speed.view.MyRecyclerView;

public class RankingFragment extends BaseTabFragment implements View.OnClickListener,MyRecyclerView.OnRollListener{

    /**
     * The tab headers at indexes 0 to 3, in the same order as the child fragments added in
     * addFragments.
     */
    private CustomTextView tabOne,tabTwo,tabThree,tabFour;
    private OnlineGameFragment firstRankFragment,secondRankFragment,thirdRankFragment,fourthRankFragment;
    private View topView;

    /**
     * Always opens on the first tab, whatever the intent holds.
     */
    @Override
    public int getInitialTab(Intent intent) {
        return 0;
    }

    @Override
    protected void initView(View view) {
        // The base initView runs first, presumably setting up the tab host, before the tab headers
        // are bound.
        super.initView(view);
        topView = view.findViewById(R.id.fragment_main_ranking_top);


        tabOne = view.findViewById(R.id.fragment_ranking_within_page_one);
        // All four tabs use the same pair of colours for their selected text.
        tabOne.setTexeSelectedColor(new String[]{"#ffffff","#ffffff"});
        tabTwo = view.findViewById(R.id.fragment_ranking_within_page_two);
        tabTwo.setTexeSelectedColor(new String[]{"#ffffff","#ffffff"});
        tabThree = view.findViewById(R.id.fragment_ranking_within_page_three);
        tabThree.setTexeSelectedColor(new String[]{"#ffffff","#ffffff"});
        tabFour = view.findViewById(R.id.fragment_ranking_within_page_four);
        tabFour.setTexeSelectedColor(new String[]{"#ffffff","#ffffff"});
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);
        // Registers the headers with the base class in index order, so position n in setTabVisible
        // and selectTab refers to the nth header.
        addTabViews(tabOne, tabTwo, tabThree, tabFour);
        selectTab(0);
    }

    /**
     * Called with visible true for the tab being shown and false for the one being hidden. Only
     * the shown child is asked to load, but the statistics event is sent in both cases.
     */
    @Override
    protected void setTabVisible(boolean visible, int position) {
        super.setTabVisible(visible, position);
        switch (position) {
            case 0:
                tabOne.setSelected(visible);
                tabOne.setTypeface(visible ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                if(visible && firstRankFragment != null){
                    // lazyLoadData is called on each show. Whether it refetches or loads only once
                    // is decided inside OnlineGameFragment.
                    firstRankFragment.lazyLoadData(getContext());
                }
                StatisticsTracker.trackRankClick(getContext(), tabOne.getText().toString());
                break;

            case 1:
                tabTwo.setSelected(visible);
                tabTwo.setTypeface(visible ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                if(visible && secondRankFragment != null){
                    secondRankFragment.lazyLoadData(getContext());
                }
                StatisticsTracker.trackRankClick(getContext(), tabTwo.getText().toString());
                break;

            case 2:
                tabThree.setSelected(visible);
                tabThree.setTypeface(visible ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                if(visible && thirdRankFragment != null){
                    thirdRankFragment.lazyLoadData(getContext());
                }
                StatisticsTracker.trackRankClick(getContext(), tabThree.getText().toString());
                break;

            case 3:
                tabFour.setSelected(visible);
                tabFour.setTypeface(visible ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                if(visible && fourthRankFragment != null){
                    fourthRankFragment.lazyLoadData(getContext());
                }
                StatisticsTracker.trackRankClick(getContext(), tabFour.getText().toString());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_ranking;
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_main_ranking_content;
    }


    /**
     * Drops every view and child reference after the base class clears the child fragments, so
     * none outlives the fragment's views.
     */
    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        tabOne = null;
        tabTwo = null;
        tabThree = null;
        tabFour = null;
        firstRankFragment = null;
        secondRankFragment = null;
        thirdRankFragment = null;
        fourthRankFragment = null;
        topView = null;
    }

    /**
     * Builds the four children, each with its own "type" value, and appends them in tab order. The
     * base addFragments runs last, only after the list is complete.
     */
    @Override
    public void addFragments() {
        firstRankFragment = new OnlineGameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",14);
        firstRankFragment.setArguments(bundle);
        firstRankFragment.setRollListener(this);

        secondRankFragment = new OnlineGameFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type",13);
        secondRankFragment.setArguments(bundle1);
        secondRankFragment.setRollListener(this);

        thirdRankFragment = new OnlineGameFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type",11);
        thirdRankFragment.setArguments(bundle2);
        thirdRankFragment.setRollListener(this);

        fourthRankFragment = new OnlineGameFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type",12);
        fourthRankFragment.setArguments(bundle3);
        fourthRankFragment.setRollListener(this);

        fragments.add(firstRankFragment);
        fragments.add(secondRankFragment);
        fragments.add(thirdRankFragment);
        fragments.add(fourthRankFragment);
        super.addFragments();
    }

    /**
     * Child fragments go into this fragment's own manager, so they follow its lifecycle.
     */
    @Override
    public FragmentManager createFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Nothing to load at this level: each child fetches its own ranking when its tab is shown.
     */
    @Override
    public void loadData(Context context) {

    }

    /**
     * Maps each header click to its tab index, matching the order given to addTabViews.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_ranking_within_page_one:
                selectTab(0);
                break;

            case R.id.fragment_ranking_within_page_two:
                selectTab(1);
                break;

            case R.id.fragment_ranking_within_page_three:
                selectTab(2);
                break;

            case R.id.fragment_ranking_within_page_four:
                selectTab(3);
                break;
        }
    }

    /**
     * Shifts the top view by the dy that the child reports. The top argument is not used.
     */
    @Override
    public void onRoll(int top, int dy) {
        topView.setTranslationY(dy);
    }

    @Override
    public String getPageName() {
        return "排行榜Fragment";
    }

}

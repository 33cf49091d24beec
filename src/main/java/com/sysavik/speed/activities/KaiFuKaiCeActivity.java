/*
 * Shows a three-page pager of server-opening lists. The first two pages are KaiFuKaiCeTabFragment
 * instances told apart by a "type" argument of 0 and 1, and the third is a KaiFuKaiCeMoreFragment.
 * The tab TextViews and the fragments list share the same index, so a tab's position in tabs is
 * the page it shows. A tab click maps the view back to its index and calls selectTab. onSelecteTab
 * then applies the choice: it marks the tab and, when selecting, loads that page's data, logs the
 * tab text and moves the pager.
 */
package com.sysavik.speed.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseFragPagerActivity;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.fragment.kaifukaice.KaiFuKaiCeMoreFragment;
import com.sysavik.speed.fragment.kaifukaice.KaiFuKaiCeTabFragment;
import com.sysavik.speed.utils.StatisticsTracker;

import java.util.Arrays;

/**
 * 开服表：今日开服、明日开测（按整点分页）和更多
 */
public class KaiFuKaiCeActivity extends BaseFragPagerActivity implements View.OnClickListener {

    /**
     * Indexed in the same order as fragments, which onClick and onSelecteTab both rely on.
     */
    private TextView[] tabs;

    @Override
    protected void onTitleReady() {
        super.onTitleReady();
        setTitle("开服表");
    }

    /**
     * Pages in tab order: type 0 (今日开服), type 1 (明日开测), then the "more" list.
     */
    @Override
    public void addFragments() {
        super.addFragments();
        // Builds the pages for type 0 and type 1 only; the third page is added after the loop.
        for (int type = 0; type < 2; type++) {
            Bundle args = new Bundle();
            args.putInt("type", type);
            KaiFuKaiCeTabFragment fragment = new KaiFuKaiCeTabFragment();
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        fragments.add(new KaiFuKaiCeMoreFragment());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_kaifukaice_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        tabs = new TextView[] {findViewById(R.id.activity_kaifukaice_layout_today),
                findViewById(R.id.activity_kaifukaice_layout_tomorrow),
                findViewById(R.id.activity_kaifukaice_layout_more)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Opens on the first tab, the type 0 page.
        selectTab(0);
    }

    @Override
    protected void onSelecteTab(boolean selected, int index) {
        tabs[index].setSelected(selected);
        // Loading, the click statistic and the page change happen only for a newly selected tab; a
        // deselected tab only loses its highlight.
        if (selected) {
            ((BaseFragment) fragments.get(index)).lazyLoadData(this);
            StatisticsTracker.trackServiceTableClick(this, tabs[index].getText().toString());
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View view) {
        // indexOf compares by View identity, so it gives the clicked tab's position in tabs, 0 to
        // 2.
        selectTab(Arrays.asList(tabs).indexOf(view));
    }

    @Override
    public String getContentId() {
        return null;
    }

    @Override
    public String getPageName() {
        return "开服表";
    }
}

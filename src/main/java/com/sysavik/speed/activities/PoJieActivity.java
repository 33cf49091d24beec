/*
 * Shows three pages of games grouped by plug tag as tabs, each page a ClassifyPlugFragment given a
 * tag id and a name through its arguments. initViews wires the three tab views and selects the tab
 * from the po_jie_current_tab extra, defaulting to TAB_NEW. onNewIntent reselects a tab only when
 * the new intent carries that extra. onSelecteTab lazily loads the fragment being selected, sets
 * the matching tab view's state and moves the pager. releaseFragments drops the view and fragment
 * references after the base class releases its own.
 */
package com.sysavik.speed.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseFragPagerActivity;
import com.sysavik.speed.fragment.pojie.ClassifyPlugFragment;

/**
 * 破解游戏的主界面
 *
 */
public class PoJieActivity extends BaseFragPagerActivity
        implements View.OnClickListener
{
    public static final String PO_JIE_CURRENT_TAB = "po_jie_current_tab";

    /**
     * These constants double as pager indexes, so they must match the order in which addFragments
     * adds the fragments.
     */
    public static final int TAB_NEW = 0;
    public static final int TAB_WU_XIAN = 1;
    public static final int TAB_NEI_GOU = 2;

    private TextView newTab;
    private TextView wuxianTab;
    private TextView neigouTab;

    private ClassifyPlugFragment newFragment;
    private ClassifyPlugFragment wuxianFragment;
    private ClassifyPlugFragment neigouFragment;

    /**
     * Stays 0 (TAB_NEW) unless an intent names another tab.
     */
    private int currentTab;

    @Override
    protected void onTitleReady() {
        super.onTitleReady();
        setTitle("修改版");
    }

    @Override
    public void addFragments() {
        super.addFragments();
        // Each Bundle is filled and set on its fragment before the fragment is added, since
        // arguments must be in place before the fragment is attached.
        Bundle newFragArgs = new Bundle();
        // Each tab lists the games of the plug tag that its game_type stands for: 1 (new) here,
        // 3 (无限金币) and 4 (内购破解) for the other two tabs.
        newFragArgs.putString(ClassifyPlugFragment.CLASSIFY_PLUG_ID, "21");
        newFragArgs.putString(ClassifyPlugFragment.CLASSIFY_PLUG_NAME, "破解游戏");
        newFragment = new ClassifyPlugFragment();
        newFragment.setArguments(newFragArgs);
        fragments.add(newFragment);

        Bundle wuxianFragArgs = new Bundle();
        wuxianFragArgs.putString(ClassifyPlugFragment.CLASSIFY_PLUG_ID, "23");
        wuxianFragArgs.putString(ClassifyPlugFragment.CLASSIFY_PLUG_NAME, "无限金币");
        wuxianFragment = new ClassifyPlugFragment();
        wuxianFragment.setArguments(wuxianFragArgs);
        fragments.add(wuxianFragment);

        Bundle neigouFragArgs = new Bundle();
        neigouFragArgs.putString(ClassifyPlugFragment.CLASSIFY_PLUG_ID, "24");
        neigouFragArgs.putString(ClassifyPlugFragment.CLASSIFY_PLUG_NAME, "内购破解");
        neigouFragment = new ClassifyPlugFragment();
        neigouFragment.setArguments(neigouFragArgs);
        fragments.add(neigouFragment);

    }

    @Override
    protected void releaseFragments() {
        super.releaseFragments();
        // After release, onSelecteTab must not run, because it calls setSelected on these tab
        // views without null checks.
        newTab = null;
        wuxianTab = null;
        neigouTab = null;
        newFragment = null;
        wuxianFragment = null;
        neigouFragment = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_po_jie;
    }

    @Override
    public void initViews() {
        super.initViews();
        newTab = findViewById(R.id.activity_po_jie_new);
        wuxianTab = findViewById(R.id.activity_po_jie_wuxian);
        neigouTab = findViewById(R.id.activity_po_jie_neigou);
        newTab.setOnClickListener(this);
        wuxianTab.setOnClickListener(this);
        neigouTab.setOnClickListener(this);

        // Without the extra, currentTab keeps its current value, which is TAB_NEW on a new
        // activity.
        if (getIntent().hasExtra(PO_JIE_CURRENT_TAB)) {
            currentTab = getIntent().getIntExtra(PO_JIE_CURRENT_TAB, TAB_NEW);
        }
        selectTab(currentTab);
    }

    @Override
    protected void onSelecteTab(boolean selected,
                                   int index) {
        // An index outside 0 to 2 changes no tab view, but it still moves the pager when selected.
        switch (index) {
        case TAB_NEW:
            if (selected) {
                if (newFragment != null) {
                    newFragment.lazyLoadData(this);
                }
            }

            newTab.setSelected(selected);
            break;
        case TAB_WU_XIAN:
            if (selected) {
                if (wuxianFragment != null) {
                    wuxianFragment.lazyLoadData(this);
                }
            }
            wuxianTab.setSelected(selected);
            break;
        case TAB_NEI_GOU:
            if (selected) {
                if (neigouFragment != null) {
                    neigouFragment.lazyLoadData(this);
                }
            }
            neigouTab.setSelected(selected);
            break;
        default:
            break;
        }

        // The pager moves only on selection; deselection just clears the tab highlight above.
        if (selected) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public String getContentId() {
        return null;
    }

    @Override
    public String getPageName() {
        return "修改版内页";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_po_jie_new:
                selectTab(TAB_NEW);
                break;
            case R.id.activity_po_jie_wuxian:
                selectTab(TAB_WU_XIAN);
                break;
            case R.id.activity_po_jie_neigou:
                selectTab(TAB_NEI_GOU);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the extra leaves the current tab unchanged.
        if (intent != null && intent.hasExtra(PO_JIE_CURRENT_TAB)) {
            currentTab =
                    intent.getIntExtra(PO_JIE_CURRENT_TAB,
                            TAB_NEW);
            selectTab(currentTab);
        }
    }
}

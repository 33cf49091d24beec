/*
 * Builds a tabbed pager of ClassifyPlugFragment pages from a JSON array passed in the intent, one
 * tab and fragment per parsed element. addFragments parses the array into tabBeans and creates the
 * fragments; initViews reads tabBeans for the tab titles and to map the requested id to a tab
 * position, so it relies on addFragments having run first. loadData then shows the titles and
 * selects that tab, and setSelected keeps the tab strip, pager and lazy loading of each fragment
 * in step.
 */
package com.sysavik.speed.activities.classify;

import android.os.Bundle;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseFragPagerLoadingActivity;
import com.sysavik.speed.bean.ClassifyPlugTopBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.fragment.pojie.ClassifyPlugFragment;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.view.FragmentTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassifyPlugActivity extends BaseFragPagerLoadingActivity
{
    public static final String EXTRA_TAB_DATA = "extra_tab_data";
    public static final String EXTRA_TAB_INDEX = "extra_tab_index";
    public static final String EXTRA_TAB_TYPE = "extra_tab_type";
    /**
     * Holds the raw index extra first, then the tab position chosen from it.
     */
    private int tabIndex = 0;
    private List<String> tabTitles = new ArrayList<String>();
    private ArrayList<ClassifyPlugTopBean> tabBeans = new ArrayList<ClassifyPlugTopBean>();

    private FragmentTabLayout tabLayout;

    private int tabType;
    private String title;
    private String tabData;

    @Override
    protected void onTitleReady()
    {
        super.onTitleReady();
        setRightIconRes(0);
    }

    @Override
    public void addFragments()
    {
        super.addFragments();
        tabData = getIntent().getStringExtra(EXTRA_TAB_DATA);
        tabType = getIntent().getIntExtra(EXTRA_TAB_TYPE, 0);
        try
        {
            // If parsing throws, the error is logged and only the tabs built before it remain.
            JSONArray array = new JSONArray(tabData);
            for (int i = 0; i < array.length(); i++)
            {
                tabBeans.add(new ClassifyPlugTopBean(array.optJSONObject(i)));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        for (ClassifyPlugTopBean b : tabBeans)
        {
            ClassifyPlugFragment fragment = new ClassifyPlugFragment();
            Bundle bundle = new Bundle();
            // Each fragment reads its category id, name and the shared tab type from these
            // argument keys.
            bundle.putString("classfy_plug_id", b.mCategoryId);
            bundle.putString("classfy_plug_name", b.mCategoryName);
            bundle.putInt(EXTRA_TAB_TYPE, tabType);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            pagerFragments.add(fragment);
        }
    }

    @Override
    public String getContentId()
    {
        return "";
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.activity_classify_plug;
    }

    @Override
    public int getLoadingViewParentId()
    {
        return R.id.activity_classify_plug_root;
    }

    @Override
    public void initViews()
    {
        super.initViews();
        title = getIntent().getStringExtra("extra_title");
        tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);
        tabType = getIntent().getIntExtra(EXTRA_TAB_TYPE, 0);
        setTitle(title);
        // The passed index is a category id; map it to its tab position
        int requestedId = tabIndex;
        for (int i = 0; i < tabBeans.size(); i++)
        {
            ClassifyPlugTopBean topBean = tabBeans.get(i);
            tabTitles.add(topBean.mCategoryName);
            // The last matching bean wins; example: extra 7 with ids "3" and "7" selects position
            // 1.
            if (requestedId == CommonHelper.string2Int(topBean.mCategoryId))
            {
                tabIndex = i;
            }
        }

        // With no match the raw extra stays; a value at or past the tab count falls back to the
        // first tab, so extra 7 with 3 tabs becomes 0.
        if (tabIndex >= tabBeans.size())
        {
            tabIndex = 0;
        }

        tabLayout = findViewById(R.id.activity_classify_plug_tab_layout);
        tabLayout.setOnSelectListener(new FragmentTabLayout.OnSelectListener()
        {
            @Override
            public void onSelected(int index)
            {
                // Tapping a tab moves the pager, which reports back through setSelected.
                viewPager.setCurrentItem(index);
            }
        });
    }

    @Override
    public void loadData()
    {
        super.loadData();
        tabLayout.setTitles(tabTitles, 14f);
        selectTab(tabIndex);
        showContent();
    }

    @Override
    public void setSelected(boolean isSelected, int position)
    {
        tabLayout.setTab(isSelected, position);
        // Only a selected tab lazy-loads its fragment, records the tab-title click and moves the
        // pager.
        if (isSelected == true)
        {
            ((BaseFragment)fragments.get(position)).lazyLoadData(ClassifyPlugActivity.this);
            StatisticsTracker.trackPluginVersionClick(ClassifyPlugActivity.this, tabTitles.get(position));
            viewPager.setCurrentItem(position);
        }
    }

	@Override
	public String getPageName() {
		// Tab type 2 gives one page name; any other value gives the other.
		return tabType == 2 ? "变态游戏" : "插件版";
	}
}

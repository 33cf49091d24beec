/*
 * Opens the category page with three tabs, with category id 12 chosen. The pager is expected to
 * start on that category's tab and show its games. A tap on another tab label then switches the
 * pager to that category's list.
 */
package com.sysavik.speed.activities.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassifyPlugActivityTest extends ScreenTest {

    @Test
    public void theCategoryPageOpensOnTheChosenCategoryAndListsEachCategorysGames() throws Exception {
        // the tab data is the Games/getPlugTagList answer, the index a category id
        String tabs = "[{\"id\":11,\"name\":\"满V版\",\"type\":2},{\"id\":12,\"name\":\"无限元宝\",\"type\":2},"
                + "{\"id\":13,\"name\":\"GM版\",\"type\":2}]";
        // The chosen index 12 is matched against the tab ids, not positions: id 12 is the second
        // entry of tabs, so the pager is expected at item 1.
        ActivityLauncher.openClassifyPlugWithIndex(app, "变态游戏", tabs, 2, 12);
        Activity classify = launched("变态游戏", "满V版", "无限元宝", "GM版", "三国霸业", "像素冒险");
        ViewPager pager = classify.findViewById(R.id.fragment_viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(texts(pager).contains("魔法学院"));

        withText(classify.findViewById(R.id.activity_classify_plug_tab_layout), "满V版").performClick();
        shows(pager, "魔法学院");
        assertEquals(0, pager.getCurrentItem());
    }
}

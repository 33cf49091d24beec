/*
 * Opens the modified-games page through MainActivity's page_name routing. It checks that the first
 * tab lists only its own games and that each tab button fills the pager with another set.
 */
package com.sysavik.speed.activities;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoJieActivityTest extends ScreenTest {

    @Test
    public void eachTabOfTheModifiedGamesPageListsItsGames() throws Exception {
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", 1)
                .putExtra("page_name", PoJieActivity.class.getName())).setup();
        Activity poJie = launched("修改版", "魔法学院", "像素冒险");
        View pager = poJie.findViewById(R.id.fragment_viewpager);
        // "海岛大亨" shows up only after the 无限 tab is chosen, so its absence here shows that the
        // first page holds just its own list.
        assertFalse(texts(pager).contains("海岛大亨"));

        poJie.findViewById(R.id.activity_po_jie_wuxian).performClick();
        shows(pager, "三国霸业", "海岛大亨");
        poJie.findViewById(R.id.activity_po_jie_neigou).performClick();
        shows(pager, "萌宠消消乐", "足球经理");
    }
}

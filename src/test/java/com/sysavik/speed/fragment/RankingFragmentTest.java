/*
 * A Robolectric test of the ranking tab. The first three games fill header slots, and the list
 * shows and pages the rest from rank 4. Switching to the second ranking page shows that page's own
 * list and hides the first one.
 */
package com.sysavik.speed.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.MainScreenTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest extends MainScreenTest {

    /**
     * Each header slot holds the same item layout, so the name is looked up inside the slot's view
     * rather than by id across the whole list.
     */
    private static String name(View list, int slotId) {
        return ((TextView) list.findViewById(slotId).findViewById(R.id.layout_ranking_item_tv_name)).getText().toString();
    }

    @Test
    public void eachRankingShowsItsTopThreeInTheHeaderAndPagesTheRest() throws Exception {
        MainActivity main = start(null);
        RecyclerView list = openTab(main, R.id.activity_main_buttom_tab_rank, R.id.fragment_online_game_layout_recycler);
        assertEquals("仙侠问道", name(list, R.id.layout_ranking_header_one_item));
        assertEquals("萌宠消消乐", name(list, R.id.layout_ranking_header_two_item));
        assertEquals("剑影江湖", name(list, R.id.layout_ranking_header_three_item));
        // The first row after the header holds rank 4, following the three games in the header.
        assertEquals("4", ((TextView) list.findViewById(R.id.layout_rank_game_item_rank)).getText().toString());
        assertEquals("三国霸业", ((TextView) list.findViewById(R.id.game_item_layout_no_ads_game_name)).getText().toString());
        scrollToEnd(list, "没有更多数据了");
        // header, the 9 games after the top three, footer
        assertEquals(11, list.getAdapter().getItemCount());

        // The second page's list is child 1 of the content container. It loads later, so its first
        // header name is awaited; the first ranking's list parent is then gone.
        main.findViewById(R.id.fragment_ranking_within_page_two).performClick();
        View newGames = ((ViewGroup) main.findViewById(R.id.fragment_main_ranking_content)).getChildAt(1);
        waitFor(() -> "像素冒险".equals(name(newGames, R.id.layout_ranking_header_one_item)));
        assertEquals(View.GONE, ((View) list.getParent()).getVisibility());
    }
}

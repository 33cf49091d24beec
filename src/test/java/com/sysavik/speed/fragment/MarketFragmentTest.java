/*
 * Robolectric tests of the market tab. Each test starts the main activity through the inherited
 * start helper and works on the trade list, its header, the filter popups and swipe refresh. It
 * then checks the titles, item counts, toasts and started intents that result. Results that arrive
 * later are polled with waitFor rather than asserted at once. The helpers choose and firstTitle
 * read the latest popup and the first laid-out title, so each depends on the step just before it
 * having opened a popup or loaded the list.
 */
package com.sysavik.speed.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.MainScreenTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.MarketTabInnerActivity;
import com.sysavik.speed.activities.market.MarketDealDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest extends MainScreenTest {

    /**
     * Goes through the inherited openTab with the market bottom-tab button and the list id, and
     * returns that list.
     */
    private RecyclerView openMarket(MainActivity main) throws Exception {
        return openTab(main, R.id.activity_main_buttom_tab_market, R.id.fragment_market_layout_recyclerview);
    }

    /**
     * findViewById returns the first view with that id in the tree, so this reads the topmost
     * laid-out trade title. It throws a NullPointerException if no title is laid out yet.
     */
    private static String firstTitle(RecyclerView list) {
        return ((TextView) list.findViewById(R.id.market_item_title)).getText().toString();
    }

    /** Taps the option with this text in the open selector popup. */
    private void choose(String option) throws Exception {
        // Reads Robolectric's latest popup window, so a filter popup must have been opened just
        // before this call. The rows are scanned again on each poll because the options may be
        // filled in after the popup shows. performClick returns true once a click listener ran,
        // and that ends the wait.
        ViewGroup options = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.market_selector_popwindow_recyclerview);
        waitFor(() -> {
            for (int i = 0; i < options.getChildCount(); i++) {
                View row = options.getChildAt(i);
                if (option.equals(((TextView) row.findViewById(R.id.layout_market_game_pop_tv_name)).getText().toString())) {
                    return row.performClick();
                }
            }
            return false;
        });
    }

    @Test
    public void tradesAreListedUnderTheHeaderOfShortcutsAdsAndRecentDeals() throws Exception {
        MainActivity main = start(null);
        RecyclerView list = openMarket(main);
        assertEquals("稀有宠物转让", firstTitle(list));
        // Child 0 is the header, so child 1 is the first trade row. Its click starts the
        // deal-detail screen with the trade id passed as a string extra.
        list.getChildAt(1).performClick();
        Intent opened = nextStarted();
        assertEquals(MarketDealDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("8", opened.getStringExtra(MarketDealDetailActivity.ID_VALUE));

        // This header shortcut opens the category page with its name and type code as string
        // extras. The next shortcut is not open yet and only shows a toast.
        list.findViewById(R.id.layout_market_head_dailian).performClick();
        opened = nextStarted();
        assertEquals(MarketTabInnerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("找代练", opened.getStringExtra(MarketTabInnerActivity.TAB_NAME));
        assertEquals("4", opened.getStringExtra(MarketTabInnerActivity.TAB_TYPE));
        list.findViewById(R.id.layout_market_head_maihao).performClick();
        assertEquals("即将开放，敬请期待!", ShadowToast.getTextOfLatestToast());

        // The recent-deals notice fills in later, so its three text views are awaited before they
        // are read. Clicking the second one opens that deal, id 3.
        ViewGroup deals = (ViewGroup) list.findViewById(R.id.layout_market_header_view_notice_text);
        waitFor(() -> deals.getChildCount() == 3);
        assertEquals("玩家7**2 购买了满级剑客账号 ", ((TextView) deals.getChildAt(0)).getText().toString());
        deals.getChildAt(1).performClick();
        assertEquals("3", nextStarted().getStringExtra(MarketDealDetailActivity.ID_VALUE));
        ViewPager ads = (ViewPager) list.findViewById(R.id.fragment_game_top_viewpager);
        // The ad pager is checked through its adapter count, which is awaited because the ads load
        // after the list.
        waitFor(() -> ads.getAdapter().getCount() == 2);
    }

    @Test
    public void theCategoryPagesHeaderOpensTheOtherCategories() throws Exception {
        // Opens the category page from the market header, then builds that activity from the
        // captured intent so its own header can be clicked. The header view is awaited because it
        // exists only after the page loads.
        openMarket(start(null)).findViewById(R.id.layout_market_head_dailian).performClick();
        MarketTabInnerActivity inner = Robolectric.buildActivity(MarketTabInnerActivity.class, nextStarted()).setup().get();
        waitFor(() -> inner.findViewById(R.id.layout_market_tab_inner_header_ios) != null);
        inner.findViewById(R.id.layout_market_tab_inner_header_ios).performClick();
        Intent opened = nextStarted();
        // The other category arrives with name and type code as string extras, the same way as
        // from the market header.
        assertEquals("IOS代充", opened.getStringExtra(MarketTabInnerActivity.TAB_NAME));
        assertEquals("3", opened.getStringExtra(MarketTabInnerActivity.TAB_TYPE));
    }

    @Test
    public void typeOrderAndGameSuggestionFiltersReloadTheList() throws Exception {
        MainActivity main = start(null);
        RecyclerView list = openMarket(main);
        // The type button opens a popup, and an option is picked by its text. A count of 3 means
        // one trade between header and footer, by the layout the later comment spells out.
        main.findViewById(R.id.fragment_market_layout_trate).performClick();
        choose("代练");
        waitFor(() -> "代练 80-100级".equals(firstTitle(list)) && list.getAdapter().getItemCount() == 3);

        // Sorting by price from low to high and then clearing the type with show-all puts the
        // cheapest trade first, so the two filters combine.
        main.findViewById(R.id.fragment_market_layout_order).performClick();
        choose("价格低到高");
        main.findViewById(R.id.fragment_market_layout_trate).performClick();
        choose("显示所有");
        waitFor(() -> "首充号 6元".equals(firstTitle(list)));

        ((EditText) main.findViewById(R.id.fragment_market_layout_game)).setText("仙");
        // Typing in the game field opens the suggestion popup. Choosing a game filters by it while
        // the earlier price order still holds, so the 30.00 trade comes before the 350.00 one.
        choose("仙侠问道");
        // header, 开局号 仙玉5000 (30.00), 稀有宠物转让 (350.00), footer
        waitFor(() -> "开局号 仙玉5000".equals(firstTitle(list)) && list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void scrollingPagesToTheEndAndARefreshFindingNothingSaysSo() throws Exception {
        MainActivity main = start(null);
        RecyclerView list = openMarket(main);
        // scrollToEnd is inherited and pages on until the footer shows the no-more-data text.
        scrollToEnd(list, "没有更多数据了");
        // header, 11 trades, footer
        assertEquals(13, list.getAdapter().getItemCount());

        ((EditText) main.findViewById(R.id.fragment_market_layout_game)).setText("没有这个游戏");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.fragment_market_layout_swipeRefreshlayout);
        // The refresh listener is read by reflection from the private field and called directly,
        // in place of a swipe gesture. With an unknown game in the field, the refresh finds
        // nothing.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // The no-data text view is awaited because it is present only once the empty result has
        // been shown.
        waitFor(() -> main.findViewById(R.id.loading_layout_nodata_tv) != null);
        assertEquals("没有该类信息", ((TextView) main.findViewById(R.id.loading_layout_nodata_tv)).getText().toString());
    }

    @Test
    public void showAllInTheGameSuggestionsListsEveryGame() throws Exception {
        MainActivity main = start(null);
        RecyclerView list = openMarket(main);
        EditText game = (EditText) main.findViewById(R.id.fragment_market_layout_game);
        game.setText("仙");
        choose("仙侠问道");
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Clicking the game field reopens the suggestions. Show-all clears the game filter and the
        // field. The list drops back to its first page of 10 trades, not the 11 reached only by
        // paging.
        game.performClick();
        choose("显示所有");
        // header, a first page of 10 trades, footer
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("", game.getText().toString());
    }

    @Test
    public void aSecondRefreshBeforeTheFirstAnswersShowsTheList() throws Exception {
        MainActivity main = start(null);
        RecyclerView list = openMarket(main);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.fragment_market_layout_swipeRefreshlayout);
        // Two refreshes are fired back to back, before either response arrives.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // Both answers arrive while the main looper runs for a second.
        long answered = System.currentTimeMillis() + 1000;
        // The condition can hold only after the deadline has passed, so waitFor keeps the looper
        // running past both answers instead of stopping at the first one.
        waitFor(() -> System.currentTimeMillis() > answered && list.getAdapter().getItemCount() == 12);
    }
}

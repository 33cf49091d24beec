/*
 * Tests the home tab of the main screen. It covers the banner, the notice and the two game
 * sections and where their taps lead, the download ticker, including a tick that arrives after the
 * screen is destroyed, paging of the editor's picks, a retry after a failed first load, and the
 * badge of unfinished downloads. Taps are checked through tappedGame, which reads the game id from
 * the detail screen's intent. Download records are written straight into DownloadHistoryDao before
 * the screen starts.
 */
package com.sysavik.speed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sysavik.speed.MainScreenTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.activities.game.GameDetailFragmentActivity;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.config.Config;
import com.sysavik.speed.utils.DownloadHistoryDao;
import com.sysavik.speed.widget.ScrollMessageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends MainScreenTest {

    /**
     * Waits until the home recycler has an adapter. The home tests use this as the point from
     * which the home views can be read.
     */
    private static RecyclerView homeList(MainActivity main) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_home_layout_recycler);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Clicks a view, asserts that it started GameDetailFragmentActivity, and returns the gameId
     * extra of that intent.
     */
    private String tappedGame(View view) {
        view.performClick();
        Intent opened = nextStarted();
        assertEquals(GameDetailFragmentActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("gameId");
    }

    @Test
    public void homeShowsBannerNoticeAndTwoSectionsWhoseTapsOpenTheGames() throws Exception {
        MainActivity main = start(null);
        homeList(main);
        TextView notice = (TextView) main.findViewById(R.id.layout_home_fragment_head_layout_notice);
        assertEquals("Hi，我是海游助手。你来呀。", notice.getText().toString());
        // The notice itself is tappable and opens game 8.
        assertEquals("8", tappedGame(notice));

        ViewGroup banner = (ViewGroup) main.findViewById(R.id.fragment_game_top_viewpager);
        // A set ignores the order of banner pages and any page that repeats a game, so only which
        // games the banner leads to is checked.
        Set<String> bannerGames = new HashSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            bannerGames.add(tappedGame(banner.getChildAt(i)));
        }
        assertEquals(new HashSet<>(Arrays.asList("5", "8", "4")), bannerGames);

        View one = main.findViewById(R.id.fragment_home_game_one);
        assertEquals("发现好游戏", ((TextView) one.findViewById(R.id.layout_game_list_layout_title)).getText().toString());
        ViewGroup rows = (ViewGroup) one.findViewById(R.id.layout_game_list_layout_linearlayout);
        assertEquals(4, rows.getChildCount());
        assertEquals("剑影江湖", ((TextView) rows.getChildAt(0).findViewById(R.id.game_item_layout_has_ads_game_name)).getText().toString());
        // A row tap also passes the game as a serializable extra. The tap on row four's image area
        // shows that the picture opens the game as well.
        rows.getChildAt(0).performClick();
        Intent opened = nextStarted();
        assertEquals("1", opened.getStringExtra("gameId"));
        assertNotNull(opened.getSerializableExtra("extra_game_diliver_bean"));
        assertEquals("6", tappedGame(rows.getChildAt(3).findViewById(R.id.game_item_layout_has_ads_image_layout)));

        View two = main.findViewById(R.id.fragment_home_game_two);
        assertEquals("大家都在玩", ((TextView) two.findViewById(R.id.layout_game_list_layout_title)).getText().toString());
        assertEquals("末日求生", ((TextView) two.findViewById(R.id.game_item_layout_has_ads_game_name)).getText().toString());
    }

    @Test
    public void theTickerShowsWhoDownloadsWhichGameAndOpensIt() throws Exception {
        MainActivity main = start(null);
        homeList(main);
        ViewFlipper ticker = (ViewFlipper) main.findViewById(R.id.layout_home_fragment_head_layout_scroll);
        // The ticker's two entries are awaited before reading, and the current view is expected to
        // be the first entry.
        waitFor(() -> ticker.getChildCount() == 2);
        View first = ticker.getCurrentView();
        assertEquals("小**", ((TextView) first.findViewById(R.id.download_scroll_item_user_name)).getText().toString());
        assertEquals("仙侠问道", ((TextView) first.findViewById(R.id.download_scroll_item_game_name)).getText().toString());
        assertEquals("剑影江湖", ((TextView) ticker.getChildAt(1).findViewById(R.id.download_scroll_item_game_name)).getText().toString());
        assertEquals("5", tappedGame(first));
    }

    @Test
    public void aTickQueuedAsTheScreenIsDestroyedDoesNothing() throws Exception {
        MainActivity main = start(null);
        homeList(main);
        ScrollMessageView ticker = (ScrollMessageView) main.findViewById(R.id.layout_home_fragment_head_layout_scroll);
        waitFor(() -> ticker.getChildCount() == 2);
        // the timer thread posts a tick, then the screen goes before the tick runs
        ReflectionHelpers.callInstanceMethod(ticker, "nextInfo");
        // Idling the looper runs the queued tick after destruction. The test has no assertions and
        // passes as long as that tick throws nothing.
        ticker.onActivityDestory();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scrollingLoadsTheEditorsPicksThenPagesUntilTheListEnds() throws Exception {
        RecyclerView list = homeList(start(null));
        scrollToEnd(list, "没有更多数据");
        // head, editor's picks title, 12 games, footer
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFirstLoadShowsARetryThatLoadsTheHome() throws Exception {
        // Appending /down to the base URL makes the first load fail. The URL is restored before
        // the retry, so that only the second load reaches the backend.
        String base = Config.BASE_URL;
        Config.BASE_URL = base + "/down";
        MainActivity main = start(null);
        waitFor(() -> main.findViewById(R.id.loading_layout_fail_button) != null);
        Config.BASE_URL = base;
        main.findViewById(R.id.loading_layout_fail_button).performClick();
        homeList(main);
    }

    /**
     * Stores a download record with the given key and state, and a URL built from the key.
     */
    private static void record(String unique, int state) {
        DownloadGameInfoBean bean = new DownloadGameInfoBean();
        bean.setGameUnique(unique);
        bean.setGameDownloadUrl("http://127.0.0.1/" + unique + ".apk");
        bean.setState(state);
        DownloadHistoryDao.saveOrUpdateDownload(bean);
    }

    @Test
    public void theDownloadBadgeCountsUnfinishedDownloadsAndOpensTheManager() throws Exception {
        // States 2, 4 and 5 are counted as unfinished and state 3 is not, so the badge, the
        // button's second child, must read 3.
        record("waiting", 2);
        record("paused", 4);
        record("failed", 5);
        record("done", 3);
        MainActivity main = start(null);
        ViewGroup button = (ViewGroup) main.findViewById(R.id.fragment_home_layout_down);
        assertEquals("3", ((TextView) button.getChildAt(1)).getText().toString());
        button.performClick();
        Intent opened = nextStarted();
        assertEquals(DownloadManagerActivity.class.getName(), opened.getComponent().getClassName());
        // The default of -1 makes the check fail when the tab extra is missing; the expected value
        // 0 is the first tab.
        assertEquals(0, opened.getIntExtra("current_tab", -1));
        assertEquals("", opened.getStringExtra("game_id"));
    }
}

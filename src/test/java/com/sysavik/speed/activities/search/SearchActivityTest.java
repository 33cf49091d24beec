/*
 * Tests the search screen against the backend: hot words, history, typed suggestions, paged
 * results, empty and offline states, and hot words that open tag screens. The static texts and tap
 * helpers read and drive the view tree by visible text, and the speech search tests reuse them.
 * open builds the activity and waits until the hot words load, so every test starts from a filled
 * body. The search and body fields carry the screen between the helpers and are set only by open.
 */
package com.sysavik.speed.activities.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.BackendTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.classify.ClassifyPlugActivity;
import com.sysavik.speed.activities.game.GameDetailFragmentActivity;
import com.sysavik.speed.bean.table.History;
import com.sysavik.speed.utils.DownloadHistoryDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SearchActivity search;
    private View body;

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the shown text, or the nearest view above it that takes taps. */
    public static void tap(View root, String text) {
        // Climbs from the matching text view to the first view with a click listener, so a label
        // inside a clickable row taps the row. The text must be shown and must have a clickable
        // ancestor.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Returns the first shown TextView whose text equals the argument exactly, searching
     * depth-first in child order. Returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The search screen as the game detail's search icon opens it, with its hot words loaded. */
    private void open(Intent intent) throws Exception {
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        body = search.findViewById(R.id.activity_search_main_layout_body);
        // Hot words load asynchronously. Seeing that game name among the body texts marks them
        // loaded.
        waitFor(() -> texts(body).contains("剑影江湖"));
    }

    private void open() throws Exception {
        // The default entry: an empty keyword with from_voice set to false.
        open(new Intent(app, SearchActivity.class).putExtra("keyword", "").putExtra("from_voice", false));
    }

    private void type(String text) {
        ((TextView) search.findViewById(R.id.layout_search_action_bar_edit)).setText(text);
    }

    private void searchFor(String text) throws Exception {
        type(text);
        search.findViewById(R.id.layout_search_action_bar_search).performClick();
        // Waits on the loading view instead of on rows, so a search that finds nothing also
        // returns.
        waitFor(() -> !search.findViewById(R.id.layout_search_main_body_loading).isShown());
    }

    @Test
    public void theGameDetailSearchIconOpensHotWordsAndHistory() throws Exception {
        // A history entry saved before the screen opens must appear under the hot words. That is
        // why the expected list holds the same word twice, once as a hot word and once as history.
        DownloadHistoryDao.saveHistory(new History("赛车", 1000L));
        Intent detail = new Intent(app, GameDetailFragmentActivity.class).putExtra("gameId", "1");
        // Reaches the screen through the detail's search icon and takes the intent from the
        // application's started-activity queue.
        Robolectric.buildActivity(GameDetailFragmentActivity.class, detail).setup().get()
                .findViewById(R.id.layout_game_detail_title_search).performClick();

        open(shadowOf(app).getNextStartedActivity());
        // Eight hot words by their count, then the history with its clear text on the last row.
        assertEquals("[热门搜索, 剑影江湖, 插件游戏, 满V版, 仙侠, 消消乐, 无限元宝, 赛车, 末日求生, 赛车, 清除搜索记录]",
                texts(body).toString());
    }

    @Test
    public void typingSuggestsGamesAndATappedSuggestionIsSearched() throws Exception {
        open();
        type("剑影江湖");
        View remind = search.findViewById(R.id.layout_search_body_remind_recylerview);
        // The exact name is shown as a full game row with its download button.
        waitFor(() -> texts(remind).contains("国风武侠，轻功飞檐走壁"));

        // Typed faster than the answers come: the last text's suggestions stay.
        type("剑");
        type("仙");
        // Compares with equals, not contains, so any row left over from the earlier texts fails
        // the wait.
        waitFor(() -> texts(remind).equals(Arrays.asList("仙侠问道")));
        tap(remind, "仙侠问道");
        waitFor(() -> search.findViewById(R.id.layout_search_result_game_recyclerview).isShown()
                && texts(body).contains("修仙问道，御剑长空"));
    }

    @Test
    public void aSearchListsTheGamesUnderTheAdAndPagesOnScrolling() throws Exception {
        open();
        searchFor("策略");
        List<String> shown = texts(body);
        // Checks the order of the two games in the body's text list.
        assertTrue(shown.toString(), shown.indexOf("仙侠问道") < shown.indexOf("三国霸业"));
        assertTrue(shown.contains("星际舰队"));

        // Every game names a com.demo package: a full first page, then the last two, then none.
        searchFor("com.demo");
        RecyclerView list = search.findViewById(R.id.layout_search_result_game_recyclerview);
        // The first page holds 10 games plus one extra item at each end. Scrolling loads the last
        // 2 games, for 1 + 12 + 1. A further scroll finds nothing, shows the no-more-data toast
        // and leaves the count at 14.
        assertEquals(1 + 10 + 1, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 12 + 1);
        list.scrollBy(0, 100000);
        waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1 + 12 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void noResultShowsTheEmptyViewOnlineAndTheNoNetworkViewOffline() throws Exception {
        open();
        searchFor("没有这个游戏");
        assertTrue(search.findViewById(R.id.layout_search_result_empty).isShown());
        // The empty view shows without its ad view.
        assertFalse(search.findViewById(R.id.layout_empty_view_adview).isShown());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network takes the app offline. The finally block puts the saved
        // network back so later steps and tests are online again.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            searchFor("还是没有");
            waitFor(() -> search.findViewById(R.id.layout_search_main_body_no_netword).isShown());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void historyRowsSearchAgainAndClearRemovesThem() throws Exception {
        open();
        searchFor("足球");
        // Clearing the search bar returns the body to hot words and history, where the search just
        // run is now a history row.
        search.findViewById(R.id.layout_search_action_bar_clear).performClick();
        waitFor(() -> texts(body).contains("足球"));

        // Tapping the history row searches for it again.
        tap(body, "足球");
        waitFor(() -> texts(body).contains("足球经理"));

        search.findViewById(R.id.layout_search_action_bar_clear).performClick();
        tap(body, "清除搜索记录");
        waitFor(() -> !texts(body).contains("足球"));
        // Clearing removes the rows and the stored history alike: the DAO returns an empty list.
        assertTrue(DownloadHistoryDao.getHistoryList(10).isEmpty());
    }

    @Test
    public void hotWordsSearchOrOpenTheTagScreens() throws Exception {
        open();
        // The plugin hot word opens ClassifyPlugActivity with tab type 0 and tab data containing
        // the global-speed tag.
        tap(body, "插件游戏");
        Intent plug = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassifyPlugActivity.class.getName(), plug.getComponent().getClassName());
        assertEquals(0, plug.getIntExtra("extra_tab_type", -1));
        assertTrue(plug.getStringExtra("extra_tab_data").contains("全局加速"));

        // A tag hot word opens a tag screen with type 2, index 11 and that tag in its data.
        tap(body, "满V版");
        Intent tag = shadowOf(app).getNextStartedActivity();
        assertEquals(2, tag.getIntExtra("extra_tab_type", -1));
        assertEquals(11, tag.getIntExtra("extra_tab_index", -1));
        assertTrue(tag.getStringExtra("extra_tab_data").contains("满V版"));

        // A plain hot word searches in place and shows the matching game's description.
        tap(body, "末日求生");
        waitFor(() -> texts(body).contains("丧尸围城，建造避难所"));
    }
}

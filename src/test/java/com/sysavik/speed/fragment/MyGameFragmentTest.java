/*
 * Robolectric tests of the mine tab's game list, which shows installed games with a version range
 * and an update button. The inherited install registers a package. The first test empties
 * InstalledAppManager's list, installs, and re-runs the application's onCreate before the screen
 * starts, so the order of those calls matters. The second test installs a game and then removes it
 * while the list is shown, reporting each change through a package broadcast.
 */
package com.sysavik.speed.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.MainScreenTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.observer.InstalledAppManager;
import com.sysavik.speed.view.download.BaseProgressButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyGameFragmentTest extends MainScreenTest {

    /** The row of this game, or null. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.layout_game_update_item_game_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myGamesListsTheInstalledGamesTheServerKnowsWithTheirUpdateState() throws Exception {
        // The cached app list is emptied before install and onCreate, so what appears comes from
        // the state in place when onCreate runs.
        InstalledAppManager.getInstance().getAppInfos().clear();
        install("com.demo.jianying", 100, "1.0.0", "剑影江湖");
        app.onCreate();
        MainActivity main = start(null);
        main.findViewById(R.id.activity_main_buttom_tab_mine).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.activity_mygame_list_recyclerview);
        waitFor(() -> row(list, "剑影江湖") != null);
        View game = row(list, "剑影江湖");
        // The version text runs from the installed version to the available one. They differ here,
        // so the button offers an update.
        assertEquals("1.0.0-1.2.0", text(game, R.id.layout_game_update_item_game_version));
        assertEquals("更新", ((BaseProgressButton) game.findViewById(R.id.layout_game_update_item_game_down)).getText());
        // The empty-state frame is hidden as soon as a game is listed.
        assertEquals(View.GONE, main.findViewById(R.id.activity_mygame_list_fl_noting).getVisibility());
    }

    @Test
    public void aGameInstalledOrRemovedWhileShownIsAddedOrDropped() throws Exception {
        MainActivity main = start(null);
        main.findViewById(R.id.activity_main_buttom_tab_mine).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.activity_mygame_list_recyclerview);
        install("com.demo.racer", 50, "5.0", "极速飞车");
        // The broadcast carries the package as a package: URI, the form the system uses for these
        // actions.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.racer")));
        waitFor(() -> row(list, "极速飞车") != null);
        assertEquals(View.GONE, main.findViewById(R.id.activity_mygame_list_fl_noting).getVisibility());

        // Removal is signalled only by the broadcast; the package is not deleted from the package
        // manager here.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.demo.racer")));
        waitFor(() -> row(list, "极速飞车") == null);
    }
}

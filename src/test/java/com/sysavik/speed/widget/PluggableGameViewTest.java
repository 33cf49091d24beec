/*
 * Tests the home screen section that lists installed games offering a plug-in upgrade. Each test
 * clears InstalledAppManager's list, installs packages through the inherited `install` helper and
 * runs `app.onCreate()` again so they are picked up. The first test does this while MainActivity
 * is already showing and waits for the section to appear. The second fills the list before
 * starting the app through its launcher intent, so MainActivity must show the known games at once.
 * Both end by checking that "more" opens MyPluginGameActivity.
 */
package com.sysavik.speed.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.MainScreenTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.game.MyPluginGameActivity;
import com.sysavik.speed.observer.InstalledAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluggableGameViewTest extends MainScreenTest {

    @Test
    public void homeOffersTheInstalledGamesWhosePlugInVersionCanBeInstalled() throws Exception {
        // Cleared so apps recorded by earlier tests don't change the counts.
        InstalledAppManager.getInstance().getAppInfos().clear();
        MainActivity main = start(null);
        install("com.demo.jianying", 100, "1.0.0", "剑影江湖");
        install("com.demo.petmatch", 200, "2.0.0", "萌宠消消乐");
        app.onCreate();
        TextView title = (TextView) main.findViewById(R.id.pluggable_game_view_title);
        // The section is taken as the title's grandparent view.
        View section = (View) title.getParent().getParent();
        waitFor(() -> section.getVisibility() == View.VISIBLE);
        // Only one of the two installed packages is counted, and it is the one shown.
        assertEquals("您有1款游戏可以升级插件", title.getText().toString());
        assertEquals("剑影江湖", ((TextView) section.findViewById(R.id.game_item_layout_no_ads_game_name)).getText().toString());
        main.findViewById(R.id.pluggable_game_view_more).performClick();
        assertEquals(MyPluginGameActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeStartedThroughTheLauncherShowsThePlugInGamesAlreadyKnown() throws Exception {
        InstalledAppManager.getInstance().getAppInfos().clear();
        install("com.demo.starfleet", 30, "3.0", "星际舰队");
        install("com.demo.racer", 40, "4.0", "极速飞车");
        app.onCreate();
        // Waits until both packages are known before any activity starts, so the section is filled
        // when MainActivity is created.
        waitFor(() -> InstalledAppManager.getInstance().countPluginApps() == 2);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Starts the launcher activity, whose started intent is then used by `start` to create
        // MainActivity.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        MainActivity main = start(nextStarted());
        TextView title = (TextView) main.findViewById(R.id.pluggable_game_view_title);
        ViewGroup section = (ViewGroup) title.getParent().getParent();
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals("您有2款游戏可以升级插件", title.getText().toString());
        String rows = "";
        // Index 0 is skipped, and children without a name view add nothing to the list.
        for (int i = 1; i < section.getChildCount(); i++) {
            TextView name = (TextView) section.getChildAt(i).findViewById(R.id.game_item_layout_no_ads_game_name);
            rows += name == null ? "" : name.getText() + ";";
        }
        // Length 10 is two four-character names plus two semicolons (4+1+4+1), so no third row
        // slipped in.
        assertTrue(rows, rows.contains("星际舰队;") && rows.contains("极速飞车;") && rows.length() == 10);
        main.findViewById(R.id.pluggable_game_view_more).performClick();
        assertEquals(MyPluginGameActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

package com.sysavik.speed.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.MainScreenTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.game.MyPluginGameActivity;
import com.sysavik.speed.observer.InstalledAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluggableGameViewTest extends MainScreenTest {

    @Test
    public void homeOffersTheInstalledGamesWhosePlugInVersionCanBeInstalled() throws Exception {
        InstalledAppManager.getInstance().getAppInfos().clear();
        MainActivity main = start(null);
        install("com.demo.jianying", 100, "1.0.0", "剑影江湖");
        install("com.demo.petmatch", 200, "2.0.0", "萌宠消消乐");
        app.onCreate();
        TextView title = (TextView) main.findViewById(R.id.pluggable_game_view_title);
        View section = (View) title.getParent().getParent();
        waitFor(() -> section.getVisibility() == View.VISIBLE);
        assertEquals("您有1款游戏可以升级插件", title.getText().toString());
        assertEquals("剑影江湖", ((TextView) section.findViewById(R.id.game_item_layout_no_ads_game_name)).getText().toString());
        main.findViewById(R.id.pluggable_game_view_more).performClick();
        assertEquals(MyPluginGameActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

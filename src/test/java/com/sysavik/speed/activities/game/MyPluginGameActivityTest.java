package com.sysavik.speed.activities.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPluginGameActivityTest extends ScreenTest {

    @Test
    public void anInstalledGameWithAnAcceleratedBuildIsListed() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.setContentView(R.layout.layout_home_fragment_head_layout);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.demo.jianying";
        game.versionCode = 100;
        shadowOf(app.getPackageManager()).installPackage(game);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.jianying")));

        shows(home.getWindow().getDecorView(), "您有1款游戏可以升级插件");
        home.findViewById(R.id.pluggable_game_view_more).performClick();
        launched("可插件化游戏", "剑影江湖", "国风武侠，轻功飞檐走壁");
    }
}

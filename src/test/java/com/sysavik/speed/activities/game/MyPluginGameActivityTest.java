package com.sysavik.speed.activities.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPluginGameActivityTest extends ScreenTest {

    @Test
    public void anInstalledGameWithAnAcceleratedBuildIsListed() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.demo.jianying";
        game.versionCode = 100;
        shadowOf(app.getPackageManager()).installPackage(game);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.jianying")));

        ActivityLauncher.openMyPluginGame(Robolectric.buildActivity(Activity.class).setup().get());
        Activity plugins = launched("可插件化游戏");
        shows(plugins.getWindow().getDecorView(), "剑影江湖", "国风武侠，轻功飞檐走壁");
    }
}

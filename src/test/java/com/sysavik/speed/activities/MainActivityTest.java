/*
 * Checks MainActivity's start-up work and routing. The tests cover the five-page pager and its
 * bottom tabs, the version check that shows an optional or a forced update dialog, the prefetch of
 * the splash ad and its image, and the opening of pages named by launch extras on the first intent
 * and on new ones. Each test builds its own activity and reads the activities and services it
 * started from the application's shadow.
 */
package com.sysavik.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.MainScreenTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.activities.game.GameDetailFragmentActivity;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.service.DownloadApkService;
import com.sysavik.speed.utils.WelcomeAdUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainScreenTest {

    @Test
    public void startShowsHomeAndTabTapsSwitchPagesLoadingEachOnFirstShow() throws Exception {
        MainActivity main = start(null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(main.findViewById(R.id.activity_main_buttom_tab_home).isSelected());
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.fragment_home_layout_recycler)).getAdapter() != null);
        // The rebate page's header notice is expected to stay gone until that page is shown and
        // its list has loaded, which the later assert checks.
        View rebateNotice = main.findViewById(R.id.fragment_apply_rebate_header_notice_text);
        assertEquals(View.GONE, rebateNotice.getVisibility());

        openTab(main, R.id.activity_main_buttom_tab_super, R.id.fragment_apply_rebate_recycler);
        // The super tab is expected at pager index 3 and the mine tab at 4; a tap moves the pager
        // and also moves the selected state off the home tab.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.activity_main_buttom_tab_super).isSelected());
        assertFalse(main.findViewById(R.id.activity_main_buttom_tab_home).isSelected());
        assertEquals(View.VISIBLE, rebateNotice.getVisibility());
        main.findViewById(R.id.activity_main_buttom_tab_mine).performClick();
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void aNewerVersionOffersAnUpdateWhoseDownloadEndsInTheInstaller() throws Exception {
        // Mounted external storage and StatFs figures registered for /sdcard give the update
        // download somewhere to write and free space; the download manager test shows that zero
        // free blocks make a task fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/sdcard", 100000, 100000, 100000);
        MainActivity main = start(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is expected to carry the newer version name, and a cancelable dialog whose
        // cancel button reads "以后再说" marks the update as optional.
        assertEquals("发现新版本 5.2.2", ((TextView) dialog.findViewById(R.id.layout_base_dialog_title)).getText().toString());
        assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.layout_floating_permission_dialog_cancel)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());

        // Confirming is expected to close the dialog, start DownloadApkService and leave the
        // activity open; once no download is running, an intent with the APK MIME type must have
        // been started for the installer.
        dialog.findViewById(R.id.layout_floating_permission_dialog_opend).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(DownloadApkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(main.isFinishing());
        waitFor(() -> DownloadManager.getInst().getDownloadingCount() == 0);
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());
    }

    @Test
    public void aForcedUpdateCanOnlyBeTakenOrQuitTheApp() throws Exception {
        // Setting the installed versionCode to 20180101 before the start changes the update
        // check's outcome: the dialog is expected to be non-cancelable, with a cancel button
        // reading "退出应用" that finishes MainActivity.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 20180101;
        MainActivity main = start(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        TextView quit = (TextView) dialog.findViewById(R.id.layout_floating_permission_dialog_cancel);
        assertEquals("退出应用", quit.getText().toString());
        quit.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startPrefetchesTheSplashAdAndItsImage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Deleting any cached ad_1.png first makes the later wait show that this start fetched the
        // image, rather than finding one left over from an earlier run.
        new File(WelcomeAdUtils.getAdImagePath(app, "ad_1.png")).delete();
        start(null);
        waitFor(() -> WelcomeAdUtils.getWelcomeAd() != null
                && !WelcomeAdUtils.getCachedAdImage(app, WelcomeAdUtils.getWelcomeAd().img).isEmpty());
        assertEquals("1", WelcomeAdUtils.getWelcomeAd().gameId);
        assertEquals(server.getBaseUrl() + "/files/banner/ad_1.png", WelcomeAdUtils.getWelcomeAd().img);
    }

    @Test
    public void launchExtrasAreRoutedOnStartAndOnANewIntent() throws Exception {
        // from 1 routes to the class in page_name, and each key of page_params becomes an extra of
        // a matching type: gameId "5" as a string, tabIndex 2 as an int.
        Intent push = new Intent(app, MainActivity.class).putExtra("from", 1)
                .putExtra("page_name", GameDetailFragmentActivity.class.getName())
                .putExtra("page_params", "{\"gameId\":\"5\",\"tabIndex\":2}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, push).setup();
        Intent opened = nextStarted();
        assertEquals(GameDetailFragmentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5", opened.getStringExtra("gameId"));
        assertEquals(2, opened.getIntExtra("tabIndex", 0));

        // from 3 on a new intent routes to DownloadManagerActivity, passing from, game_id and
        // sdk_game_info on unchanged.
        controller.newIntent(new Intent().putExtra("from", 3).putExtra("game_id", "4").putExtra("sdk_game_info", "{\"gid\":4}"));
        opened = nextStarted();
        assertEquals(DownloadManagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("from", 0));
        assertEquals("4", opened.getStringExtra("game_id"));
        assertEquals("{\"gid\":4}", opened.getStringExtra("sdk_game_info"));

        // An empty new intent is expected to start nothing, since the next started activity
        // checked is the ad's game. The wait matters because the EXTRA_FROM_AD intent opens the
        // loaded ad's game, whose gameId is 1.
        controller.newIntent(new Intent());
        waitFor(() -> WelcomeAdUtils.getWelcomeAd() != null);
        controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_FROM_AD, true));
        opened = nextStarted();
        assertEquals(GameDetailFragmentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("gameId"));
    }
}

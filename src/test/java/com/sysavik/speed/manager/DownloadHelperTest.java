/*
 * Robolectric tests of the checks DownloadHelper.downloadGame makes before a download. An
 * installed package, a finished or running download, and a non-wifi network each stop the download
 * or change its course. The @Before method builds a plain activity and the racer bean that points
 * at the test server's apk, and computes the key under which DownloadHistoryDao stores that
 * download. Tests read that record to see whether a download started and what state it reached.
 * tab keeps the last value handed to the callback.
 */
package com.sysavik.speed.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.CheckBox;

import com.sysavik.speed.DownloadHostTest;
import com.sysavik.speed.R;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.utils.DownloadHistoryDao;
import com.sysavik.speed.utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest extends DownloadHostTest {

    private Activity activity;
    private DownloadGameNeedChannelBean racer;
    private String key;
    /**
     * A one-element array so the lambda in download can write to it. -1 means the callback has not
     * run.
     */
    private final int[] tab = {-1};

    @Before
    public void game() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        racer = new DownloadGameNeedChannelBean(new JSONObject().put("gid", "6").put("game_name", "极速飞车")
                .put("package", "com.demo.racer").put("version", 50).put("channel", 1).put("channel_name", "官方")
                .put("size", 229376).put("type_name", "安卓").put("down_url", server.getBaseUrl() + "/files/apk/6_1.apk"));
        // The key is built from game id, channel and url, so it must use the bean's channel 1 and
        // url.
        key = DownloadHistoryDao.buildMd5Key("6", 1, racer.gameDownloadUrl);
    }

    private void download() {
        // Passes the application handler and a callback that stores the tab index it receives.
        DownloadHelper.getInstance().downloadGame(activity, SysaVikSpeedApplication.getHandler(), racer, s -> tab[0] = s);
    }

    @Test
    public void anInstalledDownloadedOrRunningGameIsNotDownloadedAgain() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.demo.racer";
        installed.versionCode = 50;
        // Same package and version code as the bean, so the game counts as installed and no
        // history record is created.
        shadowOf(app.getPackageManager()).installPackage(installed);
        download();
        assertEquals("您已安装该游戏", ShadowToast.getTextOfLatestToast());
        assertNull(DownloadHistoryDao.getDownload(key));

        shadowOf(app.getPackageManager()).deletePackage("com.demo.racer");
        download();
        // With the package gone, the download starts at once and the callback gets 0. The record
        // is awaited until its state is 3. A repeat call then reports the game as already
        // downloaded and hands 1 to the callback.
        assertEquals(0, tab[0]);
        waitFor(() -> DownloadHistoryDao.getDownload(key) != null && DownloadHistoryDao.getDownload(key).getState() == 3);
        download();
        assertEquals("您的游戏已下载!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, tab[0]);

        DownloadGameInfoBean running = DownloadHistoryDao.getDownload(key);
        // Marking the stored record as DOWNLOADING and saving it makes the helper report a running
        // download instead.
        running.setState(DownloadManager.DOWNLOADING);
        DownloadHistoryDao.updateState(running);
        download();
        assertEquals("您的游戏正在下载!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWifiTheUserIsAskedFirst() throws Exception {
        // The inherited network helper sets the connection. Here the dialog's open button starts
        // the system settings screen and closes the dialog.
        network(-1);
        download();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_floating_permission_dialog_opend).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        // On mobile data the dialog appears again. Cancelling closes it without creating a record.
        network(ConnectivityManager.TYPE_MOBILE);
        download();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_floating_permission_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(DownloadHistoryDao.getDownload(key));

        download();
        dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.layout_notice_checkbox_save_checkbox)).setChecked(true);
        dialog.findViewById(R.id.layout_floating_permission_dialog_opend).performClick();
        assertFalse(new PreferenceHelper().getBoolean("download_method", true));
        waitFor(() -> DownloadHistoryDao.getDownload(key) != null && DownloadHistoryDao.getDownload(key).getState() == 3);
    }
}

/*
 * Exercises the user center screen through the helpers of UserScreenTest. It covers logging out,
 * opening the user's gift, collection, reminder and message lists, sending a guest to login for
 * those lists, and offering an update whose download ends in the installer. Test data is posted
 * through the app's own protocol calls, each awaited before the screen opens, so the lists have
 * something to show.
 */
package com.sysavik.speed.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.sysavik.speed.protocol.ProtocolCollectMarket;
import com.sysavik.speed.protocol.ProtocolGiftGet;
import com.sysavik.speed.service.DownloadApkService;
import com.sysavik.speed.utils.DownloadHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest extends UserScreenTest {

    @Test
    public void loggingOutResetsTheHeaderAndOpensLogin() throws Exception {
        login("demo", "123456");
        UserCenterActivity center = open(UserCenterActivity.class);
        assertEquals("测试玩家", text(center, R.id.activity_user_center_nickname));

        click(center, R.id.activity_user_center_tv_unsubscribe);
        // Logout asks for confirmation first, so the click on the dialog's OK button is what
        // starts it. The manager's state is then polled with waitFor rather than read once.
        click(dialog(), R.id.btn_ok);
        waitFor(() -> !UserManager.getInst().isLogined());
        waitForToast("注销成功");

        follow(LoginActivity.class);
        // The center that was open during logout updates in place: its header returns to the login
        // prompt and the logout entry is hidden.
        assertEquals("立即登录", text(center, R.id.activity_user_center_nickname));
        assertEquals(View.GONE, center.findViewById(R.id.activity_user_center_tv_unsubscribe).getVisibility());
        assertEquals("", UserManager.getInst().getUserName());
    }

    @Test
    public void myGiftsCollectionAndRemindersShowWhatTheUserTook() throws Exception {
        login("demo", "123456");
        // One gift, one collected item and one reminder are stored for the user. post fails the
        // test unless each call answers with success.
        post(new ProtocolGiftGet(app, "1", "1", 0, answer));
        post(new ProtocolCollectMarket(app, "2", answer));
        post(new ProtocolClickKaiFuKaiCeRemind(app, 1, "2", "9", "1", answer));
        UserCenterActivity center = open(UserCenterActivity.class);

        // All four list screens are started before any wait, so their loads run side by side.
        // shows idles the main looper on every poll, which lets their results reach the views.
        click(center, R.id.activity_user_center_tv_my_gift);
        MyGiftListActivity gifts = follow(MyGiftListActivity.class);
        click(center, R.id.activity_user_center_tv_my_collection);
        MyCollectionActivity collection = follow(MyCollectionActivity.class);
        click(center, R.id.activity_user_center_tv_my_remind);
        MySetRemindActivity reminders = follow(MySetRemindActivity.class);
        click(center, R.id.activity_user_center_tv_my_message);
        follow(MyMessageListActivity.class);

        waitFor(() -> shows(gifts, "剑影江湖新手礼包") && shows(gifts, "JYJH-0001"));
        waitFor(() -> shows(collection, "开局号 仙玉5000"));
        waitFor(() -> shows(reminders, "银河3区"));
    }

    @Test
    public void listsOfTheUserNeedALogin() throws Exception {
        // There is no login here, and closeScreens logged out the previous test's user, so each
        // entry, the avatar included, must start LoginActivity.
        UserCenterActivity center = open(UserCenterActivity.class);
        click(center, R.id.activity_user_center_tv_my_gift);
        follow(LoginActivity.class);
        click(center, R.id.activity_user_center_tv_my_collection);
        follow(LoginActivity.class);
        click(center, R.id.activity_user_center_tv_my_remind);
        follow(LoginActivity.class);
        click(center, R.id.activity_user_center_icon);
        follow(LoginActivity.class);
    }

    @Test
    public void anUpdateIsOfferedAndItsDownloadEndsInTheInstaller() throws Exception {
        // The shadowed external storage is mounted and /sdcard is given free blocks, so the update
        // download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/sdcard", 100000, 100000, 100000);
        UserCenterActivity center = open(UserCenterActivity.class);
        click(center, R.id.activity_user_center_tv_update);
        waitFor(() -> dialog() != null);

        assertEquals("发现新版本 5.2.2", ((TextView) dialog().findViewById(R.id.layout_base_dialog_title)).getText().toString());
        // Accepting the dialog starts DownloadApkService. The record left in state 3 carries the
        // 5.2.2 package URL, and the last started activity has the APK MIME type, which marks the
        // installer intent.
        click(dialog(), R.id.layout_floating_permission_dialog_opend);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
        waitFor(() -> DownloadManager.getInst().getDownloadingCount() == 0);
        assertTrue(DownloadHistoryDao.getDownloadsByState(3).get(0).getGameDownloadUrl().endsWith("/speed_5.2.2.apk"));
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }
}

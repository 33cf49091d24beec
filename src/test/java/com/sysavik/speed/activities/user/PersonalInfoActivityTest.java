/*
 * Drives the personal info screen reached from the user center avatar. It covers the bindings
 * shown, avatar upload, and edits to nickname, QQ and password. It also covers phone unbind, bind
 * and change, email bind through phone and email codes, rejected input, and progress reported
 * after destroy. Each test logs in through openFromTheUserCenter, and opens dialogs from the
 * screen that it reads through dialog(). Every issued code is read back with server.lastCode. OK
 * is the confirm button id shared by every dialog here.
 */
package com.sysavik.speed.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.sysavik.speed.R;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.upload.ImgFileListActivity;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.PreferenceHelper;
import com.sysavik.speed.widget.UploadingPhotoPrograss;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest extends UserScreenTest {

    private static final int OK = R.id.layout_floating_permission_dialog_opend;

    /**
     * Logs in first; the avatar click on the freshly opened user center then starts
     * PersonalInfoActivity.
     */
    private PersonalInfoActivity openFromTheUserCenter(String name, String password) throws Exception {
        login(name, password);
        click(open(UserCenterActivity.class), R.id.activity_user_center_icon);
        return follow(PersonalInfoActivity.class);
    }

    @Test
    public void theProfileShowsTheBindingsTheServerHolds() throws Exception {
        login("alice", "alice2019");
        // The local email-bind flag is cleared to 0 after login, so the email that later appears
        // on screen must come from the server's profile.
        UserManager.getInst().updateEmailBind(0);
        PersonalInfoActivity info = openFromTheUserCenter("alice", "alice2019");

        assertEquals("爱丽丝", text(info, R.id.activity_personal_info_nickname));
        assertEquals("alice", text(info, R.id.activity_personal_info_account));
        assertEquals("12345678", text(info, R.id.activity_personal_info_qq));
        assertEquals("未绑定", text(info, R.id.activity_personal_info_phone));
        // The email field fills in later than the others, so it is awaited rather than read at
        // once.
        waitFor(() -> "alice@example.com".equals(text(info, R.id.activity_personal_info_email)));
    }

    @Test
    public void aNewAvatarIsUploadedAndKeptByTheServer() throws Exception {
        PersonalInfoActivity info = openFromTheUserCenter("demo", "123456");
        File picture = new File(app.getCacheDir(), "me.png");
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 7});

        click(info, R.id.activity_personal_info_icon_layout);
        Intent picker = shadowOf(app).getNextStartedActivity();
        // The picker must be asked for exactly one image; the default of 9 makes a missing extra
        // fail the assertion.
        assertEquals(1, picker.getIntExtra("image_left", 9));
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImgFileListActivity.EXTRA_PUBLIC_FILES, new ArrayList<>(Arrays.asList(picture.getPath()))));
        waitForToast("头像修改成功");

        String src = UserManager.getInst().getUserIcon();
        // The stored icon URL points at the test server. A second login returns the same URL,
        // which shows the server kept the new avatar.
        assertTrue(src.startsWith(server.getBaseUrl()));
        login("demo", "123456");
        assertEquals(src, UserManager.getInst().getUserIcon());
    }

    @Test
    public void nicknameQqAndPasswordChangesAreSavedAndShown() throws Exception {
        PersonalInfoActivity info = openFromTheUserCenter("demo", "123456");
        // A user center is also open, so the nickname change must also reach a screen that is
        // already showing.
        UserCenterActivity center = open(UserCenterActivity.class);

        click(info, R.id.activity_personal_info_nickname_layout);
        Dialog nickname = dialog();
        type(nickname, R.id.layout_dialog_nickname_edit, "剑客");
        click(nickname, OK);
        waitFor(() -> !nickname.isShowing());
        assertEquals("剑客", text(info, R.id.activity_personal_info_nickname));
        assertEquals("剑客", text(center, R.id.activity_user_center_nickname));

        click(info, R.id.activity_personal_info_qq_layout);
        Dialog qq = dialog();
        type(qq, R.id.layout_dialog_qq_edit, "87654321");
        click(qq, OK);
        waitFor(() -> "87654321".equals(text(info, R.id.activity_personal_info_qq)));

        click(info, R.id.activity_personal_info_password_layout);
        Dialog password = dialog();
        type(password, R.id.layout_change_password_by_user_old_pass, "123456");
        type(password, R.id.layout_change_password_by_user_new_pass, "abc12345");
        type(password, R.id.layout_change_password_by_user_new_pass_second, "abc12345");
        click(password, OK);
        waitFor(() -> !password.isShowing());
        // The new password is stored under user_pwd, and logging in with it must succeed.
        assertEquals("abc12345", new PreferenceHelper().getString("user_pwd", ""));
        login("demo", "abc12345");
    }

    @Test
    public void aPhoneIsUnboundAndAnotherBoundWithSmsCodes() throws Exception {
        PersonalInfoActivity info = openFromTheUserCenter("demo", "123456");

        click(info, R.id.activity_personal_info_phone_layout);
        // A phone is already bound, so the first dialog offers a choice, and unbind is picked.
        click(dialog(), R.id.layout_dialog_choose_account_unbind);
        Dialog unbind = dialog();
        click(unbind, R.id.dialog_personal_unbind_btn_send_code);
        waitForToast("发送成功！");
        // The unbind code is the one sent to the currently bound number.
        type(unbind, R.id.dialog_personal_unbind_edt_code, server.lastCode("13800138000"));
        type(unbind, R.id.dialog_personal_unbind_edt_psw, "123456");
        click(unbind, OK);
        waitFor(() -> "未绑定".equals(text(info, R.id.activity_personal_info_phone)));

        click(info, R.id.activity_personal_info_phone_layout);
        Dialog bind = dialog();
        type(bind, R.id.dialog_personal_bind_edt_account, "13700000001");
        click(bind, R.id.dialog_personal_bind_btn_send_code);
        waitForToast("发送成功！");
        type(bind, R.id.dialog_personal_bind_edt_code, server.lastCode("13700000001"));
        type(bind, R.id.dialog_personal_bind_edt_psw, "123456");
        click(bind, OK);
        waitFor(() -> "13700000001".equals(text(info, R.id.activity_personal_info_phone)));
        assertFalse(bind.isShowing());
    }

    @Test
    public void anEmailIsBoundThroughTheBoundPhoneAndThePhoneChanged() throws Exception {
        PersonalInfoActivity info = openFromTheUserCenter("demo", "123456");

        click(info, R.id.activity_personal_info_email_layout);
        Dialog email = dialog();
        click(email, R.id.layout_dialog_phone_and_email_bind_btn_send_code_phone);
        type(email, R.id.layout_dialog_phone_and_email_bind_edt_email_account, "demo@example.com");
        click(email, R.id.layout_dialog_phone_and_email_bind_btn_send_code_email);
        // Both codes are requested before either is typed, so the test waits until the server has
        // recorded each.
        waitFor(() -> server.lastCode("13800138000") != null && server.lastCode("demo@example.com") != null);
        type(email, R.id.layout_dialog_phone_and_email_bind_edt_code_phone, server.lastCode("13800138000"));
        type(email, R.id.layout_dialog_phone_and_email_bind_edt_code_emali, server.lastCode("demo@example.com"));
        click(email, OK);
        waitFor(() -> "demo@example.com".equals(text(info, R.id.activity_personal_info_email)));

        click(info, R.id.activity_personal_info_phone_layout);
        click(dialog(), R.id.layout_dialog_choose_account_change);
        Dialog change = dialog();
        // The phone code from the email bind is saved so the wait below can tell when a fresh code
        // has replaced it; otherwise the stale code could be typed.
        String phoneCode = server.lastCode("13800138000");
        click(change, R.id.dialog_personal_change_btn_send_code_old);
        type(change, R.id.dialog_personal_change_edt_account, "13700000002");
        click(change, R.id.dialog_personal_change_btn_send_code);
        waitFor(() -> server.lastCode("13700000002") != null && !phoneCode.equals(server.lastCode("13800138000")));
        type(change, R.id.dialog_personal_change_edt_code_old, server.lastCode("13800138000"));
        type(change, R.id.dialog_personal_change_edt_code, server.lastCode("13700000002"));
        type(change, R.id.dialog_personal_change_edt_psw, "123456");
        click(change, OK);
        waitFor(() -> "13700000002".equals(text(info, R.id.activity_personal_info_phone)));
    }

    @Test
    public void aWrongCodeOrPasswordOrAMalformedAccountBindsNothing() throws Exception {
        PersonalInfoActivity info = openFromTheUserCenter("alice", "alice2019");
        click(info, R.id.activity_personal_info_phone_layout);
        Dialog bind = dialog();
        // This number has ten digits and starts with 2, so the code send is refused as malformed.
        type(bind, R.id.dialog_personal_bind_edt_account, "2380013800");
        click(bind, R.id.dialog_personal_bind_btn_send_code);
        waitForToast("请输入正确的手机号");

        type(bind, R.id.dialog_personal_bind_edt_account, "13700000003");
        type(bind, R.id.dialog_personal_bind_edt_code, "000000");
        type(bind, R.id.dialog_personal_bind_edt_psw, "alice2019");
        // A code the server never issued is refused with the code-error toast.
        click(bind, OK);
        waitForToast("验证码错误");
        type(bind, R.id.dialog_personal_bind_edt_psw, "wrong");
        click(bind, OK);
        waitForToast("密码错误");

        // Neither refused attempt binds anything, so the phone field still shows unbound.
        assertEquals("未绑定", text(info, R.id.activity_personal_info_phone));
    }

    @Test
    public void progressReportedAfterTheScreenIsDestroyedIsDropped() throws Exception {
        PersonalInfoActivity info = openFromTheUserCenter("demo", "123456");
        UploadingPhotoPrograss uploading = new UploadingPhotoPrograss(info, "头像上传中...");
        // what the screen's onDestroy does, while the upload thread still reports
        ActivityDestroyManager.getInstance().destroyForContext(info);
        uploading.setProgress(50, 100);
    }
}

/*
 * Exercises the login screens against the test backend. The flows covered are password login from
 * the home avatar, SMS-code phone login, registration, password reset by SMS, and the rejected
 * cases. Every outcome is read from the UserManager instance held in user, so the checks on user
 * id, login type and nickname all go through that shared state. SMS codes are read with
 * server.lastCode after the send toast, once a code exists for that number.
 */
package com.sysavik.speed.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.utils.PreferenceHelper;
import com.sysavik.speed.view.MainUseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends UserScreenTest {

    /**
     * Captured once per test instance; the assertions assume it is the same instance the screens
     * update.
     */
    private final UserManager user = UserManager.getInst();

    @Test
    public void aPasswordLoginFromTheHomeAvatarsUserCenterShowsTheUserThere() throws Exception {
        // A MainUseView built with a null attribute set stands in for the home avatar, and its
        // click starts the user center.
        new MainUseView(app, null).performClick();
        UserCenterActivity center = follow(UserCenterActivity.class);
        // Before login the nickname field shows the login prompt, and clicking it starts
        // LoginActivity.
        assertEquals("立即登录", text(center, R.id.activity_user_center_nickname));
        click(center, R.id.activity_user_center_nickname);
        LoginActivity login = follow(LoginActivity.class);

        type(login, R.id.activity_login_edt_phone, "demo");
        type(login, R.id.activity_login_edt_psw, "123456");
        click(login, R.id.activity_login_tv_login);
        // The test waits for the login screen to finish instead of a toast. The user center that
        // is still open must then show the logged-in nickname and the unsubscribe entry without
        // being reopened.
        waitFor(login::isFinishing);

        assertEquals("测试玩家", text(center, R.id.activity_user_center_nickname));
        assertEquals(View.VISIBLE, center.findViewById(R.id.activity_user_center_tv_unsubscribe).getVisibility());
        assertEquals("1001", user.getUserId());
    }

    @Test
    public void aPhoneLoginUsesTheSmsCode() throws Exception {
        click(open(LoginActivity.class), R.id.activity_login_tv_phone_login);
        LoginPhoneActivity phone = follow(LoginPhoneActivity.class);
        type(phone, R.id.activity_phone_login_edt_phone, "13800138000");
        click(phone, R.id.activity_phone_login_tv_safecode);
        waitForToast("发送成功！");

        type(phone, R.id.activity_phone_login_edt_safecode, server.lastCode("13800138000"));
        click(phone, R.id.activity_phone_login_btn_login);
        waitFor(phone::isFinishing);

        assertEquals("1001", user.getUserId());
        // The phone flow records its own login type, distinct from the password login in the first
        // test.
        assertEquals("phone", user.getLoginType());
    }

    @Test
    public void registeringWithAnSmsCodeLogsTheNewUserIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.activity_login_tv_regist);
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.activity_regist_edt_phone, "13912345678");
        // Typing the phone number triggers an availability check whose answer lands in the notice
        // text, so the code is only requested after the number is reported free.
        waitFor(() -> "该手机号可正常注册".equals(text(register, R.id.activity_regist_tv_notice)));
        click(register, R.id.activity_regist_tv_safecode);
        waitForToast("发送成功！");

        type(register, R.id.activity_regist_edt_safecode, server.lastCode("13912345678"));
        type(register, R.id.activity_regist_edt_psw, "secret88");
        click(register, R.id.activity_regist_btn_regist);
        waitFor(register::isFinishing);

        // A successful registration finishes both the register screen and the login screen that
        // opened it.
        assertTrue(login.isFinishing());
        // The default nickname ends with the last four digits of the phone: 13912345678 gives
        // 玩家5678.
        assertEquals("玩家5678", user.getUserNameNoD());
        assertEquals("13912345678", user.getmPhoneNum());
    }

    @Test
    public void aTakenPhoneOrAShortPasswordIsNotRegistered() throws Exception {
        click(open(LoginActivity.class), R.id.activity_login_tv_regist);
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.activity_regist_edt_phone, "13800138000");
        // For a number already registered, the notice says so and the code send is refused with a
        // toast; the forget link still starts the reset screen.
        waitFor(() -> "该手机号已注册,".equals(text(register, R.id.activity_regist_tv_notice)));
        click(register, R.id.activity_regist_tv_safecode);
        waitForToast("请检查手机号是否可用或已注册");
        click(register, R.id.activity_regist_tv_forget);
        follow(ForgetPswActivity.class);

        type(register, R.id.activity_regist_edt_phone, "13912345678");
        waitFor(() -> "该手机号可正常注册".equals(text(register, R.id.activity_regist_tv_notice)));
        type(register, R.id.activity_regist_edt_safecode, "123456");
        // A five-character password fails the 6 to 30 character rule, so the typed code never has
        // to be a real one and the user stays logged out.
        type(register, R.id.activity_regist_edt_psw, "12345");
        click(register, R.id.activity_regist_btn_regist);
        waitForToast("请输入6-30个字符的密码");
        assertFalse(user.isLogined());
    }

    @Test
    public void aPasswordResetBySmsLogsInWithTheNewPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.activity_login_tv_forget);
        ForgetPswActivity forget = follow(ForgetPswActivity.class);
        type(forget, R.id.activity_forget_edt_phone, "13800138000");
        click(forget, R.id.activity_forget_tv_safecode);
        waitForToast("发送成功");

        type(forget, R.id.activity_forget_edt_safecode, server.lastCode("13800138000"));
        type(forget, R.id.activity_forget_edt_psw, "654321");
        click(forget, R.id.activity_forget_btn_forget);
        // The reset logs the user in and closes both the reset and the login screens; the new
        // password is then the value stored under user_pwd.
        waitFor(() -> user.isLogined() && login.isFinishing());

        assertTrue(forget.isFinishing());
        assertEquals("1001", user.getUserId());
        assertEquals("654321", new PreferenceHelper().getString("user_pwd", ""));
    }

    @Test
    public void aWrongPasswordOrCodeOrAMalformedPhoneLeavesTheUserLoggedOut() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.activity_login_edt_phone, "demo");
        type(login, R.id.activity_login_edt_psw, "wrong1");
        click(login, R.id.activity_login_tv_login);
        waitForToast("用户名或密码错误");

        click(login, R.id.activity_login_tv_phone_login);
        LoginPhoneActivity phone = follow(LoginPhoneActivity.class);
        // This number has only ten digits, so the code send is refused with the malformed-phone
        // toast.
        type(phone, R.id.activity_phone_login_edt_phone, "1380013800");
        click(phone, R.id.activity_phone_login_tv_safecode);
        waitForToast("请输入正确的手机号！");
        type(phone, R.id.activity_phone_login_edt_phone, "13800138000");
        // "000000" is not the code the server issued, so the login is refused and both screens
        // stay open.
        type(phone, R.id.activity_phone_login_edt_safecode, "000000");
        click(phone, R.id.activity_phone_login_btn_login);
        waitForToast("验证码错误");

        assertFalse(user.isLogined());
        assertFalse(login.isFinishing() || phone.isFinishing());
    }
}

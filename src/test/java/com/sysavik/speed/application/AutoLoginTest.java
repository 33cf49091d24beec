/*
 * Checks that a fresh start of the app logs the stored account in again, with a new token that
 * later calls then use.
 */
package com.sysavik.speed.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sysavik.speed.activities.user.UserScreenTest;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.protocol.user.ProtocolGetPhoneAndEmailInfo;
import com.sysavik.speed.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends UserScreenTest {

    @Test
    public void aRestartLogsTheStoredAccountInAgain() throws Exception {
        login("demo", "123456");
        String firstToken = UserManager.getInst().getToken();

        // Clearing the singleton's static field makes the next getInst build an empty manager, as
        // in a new process. onCreate must then log in on its own.
        ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
        assertFalse(UserManager.getInst().isLogined());
        app.onCreate();
        waitFor(() -> UserManager.getInst().isLogined());

        assertEquals("1001", UserManager.getInst().getUserId());
        assertEquals(new PreferenceHelper().getString("user_token", ""), UserManager.getInst().getToken());
        assertFalse(firstToken.equals(UserManager.getInst().getToken()));
        // A call posted after the restart must succeed and return the account's phone number.
        ProtocolGetPhoneAndEmailInfo info = new ProtocolGetPhoneAndEmailInfo(app, answer);
        post(info);
        assertEquals("13800138000", info.mBean.phoneNum);
    }
}

package com.sysavik.speed.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sysavik.speed.BackendTest;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolGetPhoneAndEmailInfo;
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends BackendTest {

    private final List<String> calls = new ArrayList<>();
    private final ProtocolBaseSign.ResponseListener listener = new ProtocolBaseSign.ResponseListener() {
        public void onSuccess(int code, String msg, String data) {
            calls.add("ok");
        }

        public void onFailure(int code, String msg) {
            calls.add(msg);
        }
    };

    @After
    public void logout() {
        UserManager.getInst().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRestartLogsTheStoredAccountInAgain() throws Exception {
        new ProtocolLogin(RuntimeEnvironment.getApplication(), "normal", "demo", "123456", listener).postRequest();
        waitFor(() -> UserManager.getInst().isLogined());
        String firstToken = UserManager.getInst().getToken();

        ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
        assertFalse(UserManager.getInst().isLogined());
        RuntimeEnvironment.getApplication().onCreate();
        waitFor(() -> UserManager.getInst().isLogined());

        assertEquals("1001", UserManager.getInst().getUserId());
        assertEquals(new PreferenceHelper().getString("user_token", ""), UserManager.getInst().getToken());
        assertFalse(firstToken.equals(UserManager.getInst().getToken()));
        calls.clear();
        ProtocolGetPhoneAndEmailInfo info = new ProtocolGetPhoneAndEmailInfo(RuntimeEnvironment.getApplication(), listener);
        info.postRequest();
        waitFor(() -> !calls.isEmpty());
        assertEquals("13800138000", info.mBean.phoneNum);
    }
}

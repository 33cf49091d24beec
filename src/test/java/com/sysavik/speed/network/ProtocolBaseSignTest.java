/*
 * Robolectric tests of ProtocolBaseSign requests against the test backend. They cover paging
 * through the game list, an expired login, a signature the server refuses, and the failure paths.
 * Each case is observed through a ResponseListener that logs every callback into calls as text.
 * post sends a request and waits for a new entry, so calls holds the answers in send order. The
 * @After logout keeps one test's login out of the next.
 */
package com.sysavik.speed.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sysavik.speed.BackendTest;
import com.sysavik.speed.activities.user.LoginActivity;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.config.Config;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.protocol.user.ProtocolGetPhoneAndEmailInfo;
import com.sysavik.speed.protocol.user.ProtocolLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProtocolBaseSignTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Logs a success as its code and a failure as code plus message, so a whole run is checked by
     * comparing the list's toString.
     */
    private final ProtocolBaseSign.ResponseListener listener = new ProtocolBaseSign.ResponseListener() {
        @Override
        public void onSuccess(int code, String msg, String dataJson) {
            calls.add("success " + code);
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            calls.add(errorCode + " " + msg);
        }
    };

    @After
    public void logout() {
        UserManager.getInst().logout(app);
    }

    private void post(ProtocolBaseSign protocol) throws Exception {
        // Counting before the send lets waitFor detect the answer to this request alone, even when
        // calls already holds earlier ones.
        int before = calls.size();
        protocol.postRequest();
        waitFor(() -> calls.size() > before);
    }

    private List<String> ids(ProtocolGameList page) {
        List<String> ids = new ArrayList<>();
        for (BaseGameInfoBean game : page.mListData) {
            ids.add(game.gameId);
        }
        return ids;
    }

    @Test
    public void gameListPagesContinueWhereThePreviousOneEnded() throws Exception {
        // Two pages of 4, starting at 0 and at 4, are compared with one page of 8 starting at 0.
        // The ids must match in order and all 8 must be distinct, so paging neither skips nor
        // repeats a game.
        ProtocolGameList first = new ProtocolGameList(app, 13, 0, 4, listener);
        ProtocolGameList second = new ProtocolGameList(app, 13, 4, 4, listener);
        ProtocolGameList both = new ProtocolGameList(app, 13, 0, 8, listener);
        post(first);
        post(second);
        post(both);

        assertEquals("[success 1, success 1, success 1]", calls.toString());
        assertEquals(4, first.mListData.size());
        List<String> paged = ids(first);
        paged.addAll(ids(second));
        assertEquals(ids(both), paged);
        assertEquals(8, paged.stream().distinct().count());
    }

    @Test
    public void anExpiredLoginSendsTheUserToLoginInsteadOfTheListener() throws Exception {
        post(new ProtocolLogin(app, "normal", "demo", "123456", listener));
        assertTrue(UserManager.getInst().isLogined());
        // Replacing the login key with an old token makes the next signed request fail as expired.
        UserManager.getInst().mLoginKey = "token-of-an-older-login";
        calls.clear();

        // Sent without post because no listener call is expected. The wait is for the login screen
        // to start instead.
        new ProtocolGetPhoneAndEmailInfo(app, listener).postRequest();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("登录过期或账号在其他设备登录!", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInst().isLogined());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aWrongSignIsRefusedByTheServer() throws Exception {
        // Overriding buildSign with a fixed 32-character hex value sends a signature that does not
        // match the parameters, and the server answers -1.
        post(new ProtocolGameList(app, 13, 0, 4, listener) {
            @Override
            protected String buildSign(Map<String, String> params) {
                return "0123456789abcdef0123456789abcdef";
            }
        });

        assertEquals("[-1 sign error]", calls.toString());
    }

    @Test
    public void failuresReachOnFailureWithTheirReason() throws Exception {
        // Failures, in order: the server rejects a wrong password with code 3. A 200 HTML page
        // cannot be parsed as JSON and gives -1. A JSON body with code 1 and an empty data object
        // gives code 1. handleResponse is called directly with a status and a body, without a
        // network round trip.
        post(new ProtocolLogin(app, "normal", "demo", "wrong", listener));
        new ProtocolGameList(app, 13, 0, 4, listener).handleResponse(200, "<html>portal</html>");
        new ProtocolGameList(app, 13, 0, 4, listener).handleResponse(200, "{\"code\":1,\"msg\":\"\",\"data\":{}}");
        // Pointing BASE_URL at a path the server does not serve makes the last request end with
        // HTTP 404 as its code.
        Config.BASE_URL = server.getBaseUrl() + "/api";
        post(new ProtocolGameList(app, 13, 0, 4, listener));

        assertEquals("[3 用户名或密码错误, -1 数据解析出错, 1 解析失败, 404 网络请求错误！]", calls.toString());
    }
}

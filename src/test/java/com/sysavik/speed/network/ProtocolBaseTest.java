/*
 * Robolectric tests of ProtocolBase through ProtocolMsgStat, which reports a message id as read. A
 * known id succeeds, and an unknown one fails with the server's code and message. An HTTP 404, or
 * a 200 HTML page, reaches onError. The listener logs each callback into calls, and post waits for
 * a new entry, so the list holds answers in send order.
 */
package com.sysavik.speed.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.sysavik.speed.BackendTest;
import com.sysavik.speed.config.Config;
import com.sysavik.speed.protocol.ProtocolMsgStat;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolBaseTest extends BackendTest {

    private final List<String> calls = new ArrayList<>();
    private final ProtocolBase.ProtocolListener listener = new ProtocolBase.ProtocolListener() {
        @Override
        public void onSuccess(Object data) {
            // A success payload is a KeyValuePair; its first element, logged here, is 200 for the
            // known message.
            calls.add("success " + ((KeyValuePair<?, ?>) data).first);
        }

        @Override
        public void onError(int httpErrorCode, boolean errorFromLocalCache, String message) {
            calls.add(httpErrorCode + " " + message);
        }
    };

    private void post(String messageId) throws Exception {
        int before = calls.size();
        new ProtocolMsgStat(RuntimeEnvironment.getApplication(), messageId, listener).postRequest();
        waitFor(() -> calls.size() > before);
    }

    @Test
    public void aMessageReadIsCountedAndAnUnknownOneRefusedWithTheServersMessage() throws Exception {
        post("1");
        post("404");

        assertEquals("[success 200, 500 消息不存在]", calls.toString());
    }

    @Test
    public void anHttpErrorOrANonJsonPageReachesOnError() throws Exception {
        // A local HttpServer on the loopback address answers every path with a 200 HTML page, like
        // a Wi-Fi login portal. Port 0 lets the system choose a free port.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", ex -> {
            // A length of 0 in sendResponseHeaders means a chunked body of any length, which close
            // then ends.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("<html>Wi-Fi login</html>".getBytes("UTF-8"));
            ex.close();
        });
        portal.start();
        // The finally block stops the portal at once, with no delay, even if post fails.
        try {
            Config.BASE_URL = server.getBaseUrl() + "/api";
            post("1");
            // BASE_URL now points at the portal, so the request gets HTML instead of JSON and
            // fails with -1.
            Config.BASE_URL = "http://127.0.0.1:" + portal.getAddress().getPort();
            post("1");
        } finally {
            portal.stop(0);
        }

        assertEquals("[404 网络请求错误！, -1 数据解析出错]", calls.toString());
    }
}

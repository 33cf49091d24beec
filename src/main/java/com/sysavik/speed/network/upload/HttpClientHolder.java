/*
 * Lazily creates one AndroidHttpClient with a fixed user-agent string on the first getInstance
 * call; synchronized stops two threads from building two clients, and every caller then shares
 * that client.
 */
package com.sysavik.speed.network.upload;

import android.net.http.AndroidHttpClient;

/**
 * 上传共用的 HTTP 客户端.
 */
public class HttpClientHolder {

    private static HttpClientHolder instance;
    private AndroidHttpClient client;

    private HttpClientHolder() {
        client = AndroidHttpClient.newInstance("SysaVikSpeed");
    }

    public static synchronized HttpClientHolder getInstance() {
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance;
    }

    public AndroidHttpClient getClient() {
        return client;
    }
}

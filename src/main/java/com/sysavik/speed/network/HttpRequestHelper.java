/*
 * Wraps one static AsyncHttpClient shared by every caller, so its settings and connection pool
 * apply to all requests. POST bodies are always sent with content type application/json, and both
 * calls return a RequestHandle the caller can keep to cancel the request.
 */
package com.sysavik.speed.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import org.apache.http.HttpEntity;

/**
 * 共用的异步 HTTP 客户端.
 */
public class HttpRequestHelper {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static RequestHandle httpPost(Context context, String url, HttpEntity entity,
                                         AsyncHttpResponseHandler handler) {
        return client.post(context, url, entity, "application/json", handler);
    }

    public static RequestHandle httpGet(Context context, String url, AsyncHttpResponseHandler handler) {
        return client.get(context, url, handler);
    }
}

/*
 * Loads data in two stages. getRequest fetches a static JSON file and reports it through
 * onLoadCacheSuccess if it parses; then, whether or not that fetch worked, update runs the wrapped
 * ProtocolBase and reports through onLoadUpdate or onLoadFail, each followed by onFinish.
 * setProtocolBase has to be called before getRequest, since update uses that field without a null
 * check.
 */
package com.sysavik.speed.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sysavik.speed.BuildConfig;
import com.sysavik.speed.config.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 先取静态缓存再联网更新: GETs the static JSON file named by getAction() (parsed by parseResult)
 * and then runs the wrapped ProtocolBase.
 */
public abstract class ProtocolGetBaseWithCache extends ProtocolBase {

    public interface ProtocolCacheListener {
        void onLoadCacheSuccess(List<Object> data);

        void onLoadUpdate(List<Object> dataWithNetWork);

        void onLoadFail(int code, String reason, boolean isCanceled);

        void onFinish();
    }

    private ProtocolCacheListener cacheListener;
    private ProtocolBase protocolBase;

    public ProtocolGetBaseWithCache(Context context, ProtocolCacheListener listener) {
        // The base listener is null because every result goes through cacheListener instead.
        super(context, null);
        this.cacheListener = listener;
    }

    protected void setProtocolBase(ProtocolBase protocolBase) {
        this.protocolBase = protocolBase;
    }

    public abstract String getAction();

    protected String getChannelName() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public JSONArray generateParams() {
        return new JSONArray();
    }

    public void getRequest() {
        HttpRequestHelper.httpGet(context, Config.BASE_URL + "/" + getAction(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decoded with the base's charset and parsed by the subclass's parseResult; a
                    // parse error or wrong cast is caught, so a bad cache file only skips
                    // onLoadCacheSuccess.
                    KeyValuePair result = (KeyValuePair) parseResult(new JSONArray(new String(responseBody, getCharset())));
                    // ERROR is compared by identity, so parseResult has to return that exact
                    // sentinel to mark failure.
                    if (result != ERROR) {
                        cacheListener.onLoadCacheSuccess(asList(result));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the cache step even when it threw, so the network refresh follows on
                // both success and failure of the cache fetch.
                update();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                update();
            }
        });
    }

    private void update() {
        // The listener is replaced on each update, and both branches end with onFinish, so the
        // caller gets one onFinish per refresh.
        protocolBase.setIProtocolListener(new ProtocolListener() {
            @Override
            public void onSuccess(Object data) {
                cacheListener.onLoadUpdate(asList(data));
                cacheListener.onFinish();
            }

            @Override
            public void onError(int httpErrorCode, boolean errorFromLocalCache, String message) {
                // Passes the wrapped request's mCancel flag so the caller can tell a cancel from a
                // real failure.
                cacheListener.onLoadFail(httpErrorCode, message, protocolBase.mCancel);
                cacheListener.onFinish();
            }
        });
        protocolBase.postRequest();
    }

    /**
     * Wraps one result in a one-element list to fit the listener signatures.
     */
    private static List<Object> asList(Object data) {
        List<Object> list = new ArrayList<Object>();
        list.add(data);
        return list;
    }
}

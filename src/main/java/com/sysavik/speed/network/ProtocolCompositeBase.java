/*
 * Bundles several ProtocolBase requests into one POST. The body holds each sub-protocol's first
 * params object in order, and the reply array is split back by index so each sub-protocol parses
 * its own element. The result is a List of sub-results that a subclass judges with isValid, in
 * place of ProtocolBase's 200-pair check. postRequest, cache loading and saving, and the cache
 * path are reimplemented here; they keep the same enableCache, cachedData and CacheListener roles
 * but use this class's own cancel flag.
 */
package com.sysavik.speed.network;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sysavik.speed.config.Config;
import com.sysavik.speed.utils.FileCacheUtils;
import com.sysavik.speed.utils.CommonHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProtocolCompositeBase extends ProtocolBase {
    /**
     * Hides ProtocolBase.mCancel; this class's setCancel and HTTP callbacks both use this field,
     * not the inherited one.
     */
    public boolean mCancel;

    public ProtocolCompositeBase(Context context,
                                 ProtocolListener protocolListener) {
        super(context, protocolListener);
    }

    public ProtocolCompositeBase(Context context,
                                 ProtocolListener protocolListener, ProtocolBase... protocols) {
        super(context, protocolListener);
        // The subProtocols initializer runs after super() returns and before this loop, so the
        // list already exists here.
        for (int i = 0; i < protocols.length; i++) {
            subProtocols.add(protocols[i]);
        }
    }

    /**
     * Order matters: index i of both the request and the reply belongs to the sub-protocol at
     * index i.
     */
    protected List<ProtocolBase> subProtocols = new ArrayList<>();

    /**
     * Adding sub-protocols after a postRequest changes the expected reply length and the cache
     * file name for later calls.
     */
    public void addProtocols(ProtocolBase... protocols) {
        for (int i = 0; i < protocols.length; i++) {
            subProtocols.add(protocols[i]);
        }
    }

    @Override
    public JSONArray generateParams() {
        // Only object 0 of each sub-protocol's params is sent; a sub-protocol whose params have no
        // object there adds nothing, leaving the array shorter than subProtocols.
        JSONArray array = new JSONArray();
        for (int i = 0; i < subProtocols.size(); i++) {
            JSONArray params = subProtocols.get(i).generateParams();
            try {
                array.put(params.getJSONObject(0));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return array;
    }

    @Override
    public Object parseResult(JSONArray resultArray) {
        List<Object> results = null;
        // The reply must have exactly one element per sub-protocol; for example, three
        // sub-protocols and a two-element reply yield null, as does a null array from a missing
        // cache file.
        if (resultArray == null || resultArray.length() != subProtocols.size()) {
            return results;
        } else {
            results = new ArrayList<Object>();
            String[] rawData = new String[subProtocols.size()];
            for (int i = 0; i < subProtocols.size(); i++) {
                ProtocolBase sub = subProtocols.get(i);
                // Element i is rewrapped as a one-element array, the shape a standalone
                // sub-protocol parses, so the reply [{a},{b}] gives sub 0 [{a}] and sub 1 [{b}].
                JSONArray array = new JSONArray();
                try {
                    array.put(resultArray.getJSONObject(i));
                    rawData[i] = array.toString();
                } catch (JSONException e) {
                    // A single non-object element discards the whole list.
                    results = null;
                    return results;
                }
                // Sub-results are kept exactly as returned, nulls and error pairs included;
                // isValid decides whether they count.
                results.add(sub.parseResult(array));
            }
            // The raw per-sub strings go out whenever splitting succeeds, before isValid runs, so
            // cache replays and rejected replies also reach receiveListener.
            if (receiveListener != null) {
                receiveListener.onReceive(rawData);
            }
        }
        return results;
    }

    /**
     * Decides success for both cached and network replies; a false result is reported with code
     * -1.
     */
    protected abstract boolean isValid(List<Object> results);

    @Override
    public void postRequest() {
        // Calls this class's private loadCache, which judges the cached text with isValid.
        loadCache();

        String params = generateParams().toString();
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(params.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.httpPost(context, Config.BASE_URL, entity,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // With the cancel flag set, no listener hears of the reply.
                        if (!mCancel) {
                            if (statusCode == 200) {
                                try {
                                    String result = new String(responseBody,
                                            getCharset());
                                    // With caching on, an empty reply or one equal to cachedData
                                    // is skipped, though onRequestDone below still fires.
                                    if (!useCache) {
                                        handleResponse(result, false);
                                    } else if (!TextUtils.isEmpty(result)
                                            && !result.equals(cachedData)) {
                                        handleResponse(result, true);
                                    }
                                } catch (Exception exc) {
                                    // Any exception from decoding, parsing, isValid or a listener
                                    // is reported with the HTTP status and a network-error
                                    // message; a failure inside onError itself is only printed.
                                    exc.printStackTrace();
                                    try {
                                        if (protocolListener != null) {
                                            protocolListener.onError(
                                                    statusCode, TextUtils
                                                            .isEmpty(cachedData) ? false
                                                            : true, "网络请求错误");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                try {
                                    if (protocolListener != null) {
                                        protocolListener.onError(statusCode,
                                                TextUtils.isEmpty(cachedData) ? false
                                                        : true, "网络请求错误");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Fires once for every reply that reaches onSuccess, because this
                            // class's handleResponse never calls it.
                            if (cacheListener != null) {
                                cacheListener.onRequestDone();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        if (!mCancel) {
                            {
                                try {
                                    if (protocolListener != null) {
                                        protocolListener.onError(statusCode,
                                                TextUtils.isEmpty(cachedData) ? false
                                                        : true, "网络请求错误");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Called after the error report for transport failures as well.
                            if (cacheListener != null) {
                                cacheListener.onRequestDone();
                            }
                        }

                    }
                });
    }

    /**
     * Success needs a non-null list that passes isValid; any failure is reported with code -1.
     * isCache means caching is enabled, and it sends success to cacheListener instead of
     * onSuccess.
     */
    @Override
    protected void handleResponse(String result, boolean isCache)
            throws Exception {
        JSONArray resultArray = new JSONArray(result);
        Object resultData = parseResult(resultArray);
        if (resultData != null
                && isValid((List<Object>) resultData)) {
            if (protocolListener != null) {
                if (isCache) {
                    if (cacheListener != null) {
                        cacheListener.onCacheLoaded(resultData);
                    }
                } else {
                    protocolListener.onSuccess(resultData);
                }

            }
        } else {
            if (protocolListener != null) {
                protocolListener.onError(-1, TextUtils.isEmpty(cachedData) ? false
                        : true, "网络请求错误");
            }
            if (resultArray != null) {
                boolean loginOut = false;
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject item = resultArray.optJSONObject(i);
                    int state = item == null ? 0 : item.optInt("state");
                    if (state == 400) {
                        loginOut = true;
                        break;
                    }
                }
            }
        }
        // The reply is saved whenever caching is on, valid or not; loadCache replays it later only
        // if isValid accepts it.
        if (isCache) {
            saveCache(result);
        }
    }

    /**
     * The write runs on a new thread, off the callback thread; failures are only printed.
     */
    private void saveCache(final String result) {
        new Thread() {
            public void run() {
                super.run();
                try {
                    FileCacheUtils.writeFile(getCachePath(), result, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Does nothing without enableCache or without sub-protocols. A missing file leaves array null,
     * parseResult returns null and nothing is delivered, so cachedData stays empty; a valid cache
     * goes to onSuccess and sets cachedData.
     */
    private void loadCache() {
        if (!useCache) {
            return;
        }
        if (subProtocols.size() > 0) {
            try {
                Object result = null;
                File file = new File(getCachePath());
                JSONArray array = null;
                String cache = "";
                if (file.exists()) {
                    cache = FileCacheUtils.readFileToString(file);
                    array = new JSONArray(cache);
                }
                result = parseResult(array);
                if (result != null && isValid((List<Object>) result)) {
                    cachedData = cache;
                    if (protocolListener != null) {
                        protocolListener.onSuccess(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getCachePath() {
        // The key is getMD5 of the concatenated params text of every sub-protocol; for example,
        // [{x}] and [{y}] give "[{x}][{y}]", so both order and membership change the file.
        String requestString = "";
        for (int i = 0; i < subProtocols.size(); i++) {
            requestString += subProtocols.get(i).generateParams().toString();
        }
        return FileCacheUtils.getJsonCacheDir(context) + "/"
                + CommonHelper.getMD5(requestString) + ".json";
    }

    @Override
    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }
}

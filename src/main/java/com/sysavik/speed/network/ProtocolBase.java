/*
 * Base class for protocols that post a JSON array to Config.BASE_URL. A subclass builds the
 * request array in generateParams and turns the reply into a result in parseResult, which must
 * return a KeyValuePair whose Integer first is 200 for success. If enableCache was called,
 * postRequest first replays a cached reply from disk, then posts the params as UTF-8 and sends the
 * reply through handleResponse to the listeners. cachedData holds the disk text that was already
 * delivered; it suppresses an identical network reply and sets the errorFromLocalCache flag passed
 * to onError. After setCancel(true), later HTTP callbacks deliver nothing.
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

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ProtocolBase {
    /**
     * onError receives the HTTP status, -1 for a parse failure, or the pair's first code;
     * errorFromLocalCache is true once loadCache has accepted a cached copy.
     */
    public interface ProtocolListener {
        public void onSuccess(Object data);

        public void onError(int httpErrorCode, boolean errorFromLocalCache,
                            String message);
    }

    /**
     * The base class passes the single raw reply text; ProtocolCompositeBase passes one JSON-array
     * string per sub-protocol.
     */
    public interface ReceiveDataListener {
        public void onReceive(String... datas);
    }

    /**
     * Receives the raw reply array before any success or error callback, whatever the parsed
     * outcome; exceptions it throws are printed and swallowed.
     */
    public interface DataListener {
        void onDataParsed(JSONArray datas);
    }

    /**
     * onCacheLoaded receives the parsed network reply when caching is enabled, not the disk copy,
     * which goes to ProtocolListener.onSuccess instead.
     */
    public interface CacheListener {
        void onRequestDone();

        void onCacheLoaded(Object cachedData);
    }

    public static final String NAME_PARAMS = "params";
    public static final String NAME_ACTION = "action";
    public static final String NAME_STATE = "state";
    public static final String NAME_MSG = "msg";
    public static final String NAME_DATA = "data";
    public static final KeyValuePair ERROR = new KeyValuePair<Integer, Object>(-1, "Error");
    protected Context context;
    protected ProtocolListener protocolListener;
    protected CacheListener cacheListener;
    private DataListener dataListener;
    protected ReceiveDataListener receiveListener;
    /**
     * Checked only in the HTTP callbacks; it has no effect on loadCache, which runs synchronously
     * inside postRequest.
     */
    public boolean mCancel;
    /**
     * Raw disk text accepted by loadCache; it is empty until then and is compared against the
     * network reply to skip duplicates.
     */
    protected String cachedData;
    /**
     * Only enableCache turns this on, and it must run before postRequest for the disk cache to be
     * read or written.
     */
    protected boolean useCache = false;

    public ProtocolBase(Context context, ProtocolListener protocolListener) {
        this.context = context;
        this.protocolListener = protocolListener;
    }

    public void setIProtocolListener(ProtocolListener protocolListener) {
        this.protocolListener = protocolListener;
    }

    public void setGetProtocolDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setOnProtocolReceiveDataListener(ReceiveDataListener listener) {
        receiveListener = listener;
    }

    /**
     * 此方法必须被重写，用于得到POST请求的JSON参数
     *
     * @return 请求的JSON参数
     */
    public abstract JSONArray generateParams();

    /**
     * 此方法必须被重写，用于解析HTTP请求返回的JSON
     */
    public abstract Object parseResult(JSONArray resultData);

    /**
     * 发送POST请求
     */
    public void postRequest() {
        // Runs before the request so a cached copy reaches onSuccess first and cachedData is set
        // for the comparison below.
        loadCache();
        // The cache file name also comes from generateParams, so a cache hit depends on it
        // returning the same text on every call.
        String params = generateParams().toString();
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(params.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sends the UTF-8 JSON text as the raw body to the base URL; the callbacks below run when
        // the library delivers the reply.
        HttpRequestHelper.httpPost(context, Config.BASE_URL, entity,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // After setCancel(true), no listener hears of the reply, onRequestDone
                        // included.
                        if (!mCancel) {
                            if (statusCode == 200) {
                                try {
                                    String result = new String(responseBody,
                                            getCharset());
                                    // With caching on, an empty reply or one identical to
                                    // cachedData is skipped entirely, so not even onRequestDone
                                    // fires; any other reply goes through handleResponse with
                                    // isCache true.
                                    if (!useCache) {
                                        handleResponse(result, false);
                                    } else if (!TextUtils.isEmpty(result)
                                            && !result.equals(cachedData)) {
                                        handleResponse(result, true);
                                    }
                                } catch (Exception exc) {
                                    // Reached when decoding, JSON parsing, the KeyValuePair cast
                                    // or an onError callback inside handleResponse throws; that
                                    // method's own onRequestDone is then skipped, so it is called
                                    // here.
                                    exc.printStackTrace();
                                    if (protocolListener != null) {
                                        protocolListener
                                                .onError(-1, TextUtils
                                                                .isEmpty(cachedData) ? false
                                                                : true,
                                                        "数据解析出错");
                                    }

                                    if (cacheListener != null) {
                                        cacheListener.onRequestDone();
                                    }
                                }
                            } else {
                                // Any status other than 200 that reaches onSuccess is reported as
                                // an error carrying that status.
                                if (protocolListener != null) {
                                    protocolListener.onError(statusCode,
                                            TextUtils.isEmpty(cachedData) ? false
                                                    : true, "网络请求错误！");
                                }
                                if (cacheListener != null) {
                                    cacheListener.onRequestDone();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Transport failures report their status code, together with whether a
                        // cached copy was already accepted.
                        if (!mCancel) {
                            {
                                if (protocolListener != null) {
                                    protocolListener.onError(statusCode,
                                            TextUtils.isEmpty(cachedData) ? false
                                                    : true, "网络请求错误！");
                                }
                                if (cacheListener != null) {
                                    cacheListener.onRequestDone();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * isCache is true whenever caching is enabled, not only when the text came from disk. It
     * routes success to cacheListener.onCacheLoaded instead of onSuccess and saves the text. JSON
     * errors propagate to the caller's catch.
     */
    protected void handleResponse(String result, boolean isCache)
            throws Exception {
        // Throws on text that is not a JSON array; postRequest's catch then reports the error.
        JSONArray resultData = new JSONArray(result);
        Object resultObj = parseResult(resultData);
        // dataListener gets the raw array before the outcome is known, even when parsing yields
        // null or an error code.
        try {
            if (dataListener != null) {
                dataListener.onDataParsed(resultData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null parse result is reported as a parse error with code -1.
        if (resultObj == null) {
            if (protocolListener != null) {
                protocolListener.onError(-1, TextUtils.isEmpty(cachedData) ? false
                        : true, "数据解析出错");
            }
        } else {
            boolean loginOut = false;
            if (resultData != null && resultData.length() > 0) {
                JSONObject tempObj = resultData.optJSONObject(0);
                int state = tempObj.optInt(NAME_STATE);
                if (state == 400) {
                    loginOut = true;
                }
            }
            // parseResult must return a KeyValuePair; any other type throws here and ends in
            // postRequest's catch.
            KeyValuePair<Integer, Object> r = (KeyValuePair<Integer, Object>) resultObj;
            // Only first == 200 counts as success; for example, the pair (500, "busy") becomes
            // onError(500, ..., "busy"), while (500, null) gets the generic parse message.
            if (r == null || r.first != 200) {
                if (protocolListener != null) {
                    if (r.second != null && r.second instanceof String) {
                        protocolListener.onError(r.first,
                                TextUtils.isEmpty(cachedData) ? false : true,
                                (String) r.second);
                    } else {
                        protocolListener.onError(r.first,
                                TextUtils.isEmpty(cachedData) ? false : true,
                                "数据解析出错");
                    }
                }
            } else {
                // Success callbacks run only when a ProtocolListener is set, even on the cache
                // path; exceptions they throw are printed and do not turn into errors.
                if (protocolListener != null) {
                    try {
                        if (isCache) {
                            if (cacheListener != null) {
                                cacheListener.onCacheLoaded(resultObj);
                            }
                        } else {
                            protocolListener.onSuccess(resultObj);
                        }
                        // receiveListener gets the raw reply text after the result callback.
                        if (receiveListener != null) {
                            receiveListener.onReceive(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }
        // Whenever caching is on, the reply text is written from a background thread, including
        // replies reported as errors above; a later loadCache replays it only if it parses to a
        // 200 pair.
        if (isCache) {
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
        // Marks the end of the attempt for CacheListener after both success and error outcomes.
        if (cacheListener != null) {
            cacheListener.onRequestDone();
        }
    }

    /**
     * Names the cache file by CommonHelper.getMD5 of the request JSON text, so the file depends
     * only on that text.
     */
    protected String getCachePath() {
        return FileCacheUtils.getJsonCacheDir(context) + "/"
                + CommonHelper.getMD5(generateParams().toString()) + ".json";
    }

    /**
     * Runs on the caller's thread before the network request. A cached reply is delivered through
     * onSuccess and remembered in cachedData only if it parses to a pair with first 200; a
     * missing, unreadable or failing cache is printed and ignored.
     */
    private void loadCache() {
        if (useCache && !TextUtils.isEmpty(getCachePath())) {
            File file = new File(getCachePath());
            if (file.exists()) {
                String cache = FileCacheUtils.readFileToString(file);
                try {
                    JSONArray array = new JSONArray(cache);
                    Object result = parseResult(array);
                    if (result != null) {
                        KeyValuePair<Integer, Object> r = (KeyValuePair<Integer, Object>) result;
                        if (r != null && r.first == 200) {
                            cachedData = cache;
                            if (protocolListener != null) {
                                protocolListener.onSuccess(result);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets only this class's flag; ProtocolCompositeBase hides the field and overrides this
     * method.
     */
    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }

    /**
     * Must be called before postRequest; nothing here turns caching back off.
     */
    public void enableCache(CacheListener cacheListener) {
        this.useCache = true;
        this.cacheListener = cacheListener;
    }
}

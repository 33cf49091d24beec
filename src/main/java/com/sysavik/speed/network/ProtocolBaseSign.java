/*
 * Base class for signed requests to Config.BASE_URL/module/method. A subclass supplies a string
 * map, the module and method names, and parseSuccessData. postRequest signs the map with
 * buildSign, attaches device, version, channel, action and optional token headers, and sends the
 * map as JSON that buildEntity encrypts and gzips. handleResponse decides by the code in the
 * reply's JSON object: 1 succeeds once parseSuccessData accepts the data, 2 sends the user back to
 * login, and any other code fails. onResponseError is a subclass hook that follows the failures
 * reported in handleResponse.
 */
package com.sysavik.speed.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sysavik.speed.config.Config;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ApkUtils;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.MachineInfoUtil;
import com.sysavik.speed.utils.ToastHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProtocolBaseSign {

    /**
     * onSuccess gets code 1, the msg and the data text; onFailure gets the HTTP status, the reply
     * code, or -1 for a reply that cannot be parsed.
     */
    public interface ResponseListener {
        public void onSuccess(int code, String msg, String dataJson);

        public void onFailure(int errorCode, String msg);
    }

    public static final String NAME_CODE = "code";

    public static final String NAME_MSG = "msg";

    public static final String NAME_DATA = "data";

    protected Context context;

    /**
     * The msg field of the last reply, set before its code is examined; it stays null until a 200
     * reply parses.
     */
    public String mMSG;

    protected ResponseListener listener;

    public ProtocolBaseSign(Context context, ResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Form-encodes as UTF-8, so "a b&c" becomes "a+b%26c"; returns "" if encoding throws.
     */
    protected static String urlEncode(String url) {
        String encodeUrl = "";
        try {
            encodeUrl = URLEncoder.encode(url, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return encodeUrl;
    }

    /**
     * Copies in 1024-byte chunks; finish writes the gzip trailer, and close also closes out.
     */
    private void gzipCopy(InputStream in, OutputStream out) throws Exception {
        GZIPOutputStream gout = new GZIPOutputStream(out);
        byte[] buffer = new byte[1024];
        int bytes_read;
        while ((bytes_read = in.read(buffer, 0, buffer.length)) != -1) {
            gout.write(buffer, 0, bytes_read);
        }
        gout.finish();
        gout.close();
    }

    /**
     * The same map feeds both the sign header and the body, so both are built from the same
     * values.
     */
    protected abstract Map<String, String> getParams();

    protected abstract String getApiModule();

    protected abstract String getApiMethod();

    /**
     * Every value is put as a String, a null one as "" as in the sign; an empty map yields "{}".
     */
    protected HttpEntity buildEntity(Map<String, String> params) {
        JSONObject jb = new JSONObject();
        for (String key : params.keySet()) {
            try {
                jb.put(key, params.get(key) == null ? "" : params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The JSON text passes through RequestParamEncoder, is turned into bytes with the platform
        // default charset, and is then gzipped by gzipBytes.
        byte[] data = RequestParamEncoder.encryptParams(jb.toString())
                .getBytes();
        data = gzipBytes(data);
        ByteArrayEntity byaEntity = new ByteArrayEntity(data);

        return byaEntity;
    }

    /**
     * Sent as the action header; set it with setTongJiAction before calling postRequest.
     */
    private String tongJiAction;

    /**
     * 发送POST请求
     */
    public void postRequest() {
        Map<String, String> params = getParams();

        // Each call creates a new client, so headers never carry over between requests.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("sign", buildSign(params));
        client.addHeader("devicename", MachineInfoUtil.getInstance().MODEL);
        client.addHeader("devicenum", MachineInfoUtil.getInstance().IMEI);
        client.addHeader("version",
                String.valueOf(CommonHelper.getVersionCode(context)));
        client.addHeader("channel", ApkUtils.getAgentConfig(context));
        client.addHeader("action", tongJiAction);
        // The token header is added only when UserManager holds a non-empty token.
        if (!TextUtils.isEmpty(UserManager.getInst().getToken())) {
            client.addHeader("token", UserManager.getInst().getToken());
        }


        // The URL is base/module/method; for example, module user and method info give
        // BASE_URL/user/info. The body is labelled application/json although it holds the
        // encrypted, gzipped bytes.
        client.post(context, Config.BASE_URL + "/" + getApiModule() + "/" + getApiMethod(),
                buildEntity(params), "application/json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Exceptions reaching this catch are only printed, and the listener is not
                        // told.
                        try {
                            String result = new String(responseBody,
                                    getCharset());

                            handleResponse(statusCode, result);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Transport failures reach the listener but not onResponseError.
                        Log.e("TAG", "fail = " + statusCode);
                        if (listener != null) {
                            listener.onFailure(statusCode, "网络请求错误！");
                        }
                    }
                });
    }

    protected void handleResponse(int statusCode, String result) {
        if (statusCode == 200) {
            try {
                // Missing fields fall back to the opt defaults (code 0, empty msg and data); an
                // object or array under data arrives as its JSON text.
                JSONObject jb = new JSONObject(result);
                int code = jb.optInt(NAME_CODE);
                String msg = jb.optString(NAME_MSG);
                mMSG = msg;
                String data = jb.optString(NAME_DATA);

                // Code 2 ends the session: it shows a notice, opens login, marks the login as
                // expired, and skips every listener callback.
                if (code == 2) {

                    ToastHelper.showLong(context, "登录过期或账号在其他设备登录!");
                    ActivityLauncher.openLogin(context);
                    UserManager.getInst().setLoginOutOfDate();
                    return;
                }

                // Code 1 counts as success only if parseSuccessData accepts the data, and that
                // parse runs only when a listener is set.
                if (code == 1) {

                    if (listener != null) {
                        boolean res = parseSuccessData(data);
                        if (res) {
                            listener.onSuccess(code, msg, data);
                        } else {
                            listener.onFailure(code, "解析失败");
                            onResponseError(code, "解析失败");
                        }
                    }
                } else {
                    // Any other code, including 0 for a missing field, fails with the server's
                    // msg.
                    if (listener != null) {
                        listener.onFailure(code, msg);
                        onResponseError(code, msg);
                    }
                }
            } catch (Exception exc) {
                // Malformed JSON, and exceptions thrown by parseSuccessData or listener.onSuccess,
                // all land here and become failure -1.
                exc.printStackTrace();
                if (listener != null) {
                    listener.onFailure(-1, "数据解析出错");
                    onResponseError(-1, "数据解析出错");
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(statusCode, "网络请求错误！");
                onResponseError(statusCode, "网络请求错误！");
            }
        }
    }

    /**
     * Hook called after listener.onFailure in handleResponse, and only when a listener is set; the
     * default does nothing.
     */
    protected void onResponseError(int errorCode, String msg) {

    }

    protected abstract boolean parseSuccessData(String dataJson);

    /**
     * Sorts the keys, joins key=urlEncode(value) with &, drops the leading &, appends a fixed
     * suffix and passes the result to SignUtil.sign. For example, {b: "2", a: "x y"} becomes
     * "a=x+y&b=2" before the suffix; null values encode as empty, and an empty map signs the
     * suffix alone.
     */
    protected String buildSign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();

        Iterator<String> iter = params.keySet().iterator();
        List<String> keyList = new ArrayList<String>();
        while (iter.hasNext()) {
            String key = iter.next();
            keyList.add(key);
        }

        // String.compareTo order is case-sensitive, so uppercase keys sort before lowercase ones.
        Collections.sort(keyList, new Comparator<Object>() {
            public int compare(Object lhs, Object rhs) {
                return compareStrings((String) lhs, (String) rhs);
            }

            private int compareStrings(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        for (String key : keyList) {
            builder.append("&");
            builder.append(key);
            builder.append("=");
            if (params.get(key) == null) {
                builder.append(urlEncode(""));
            } else {
                builder.append(urlEncode(params.get(key)));
            }
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(0);
        }
        return SignUtil.sign(builder.toString() + "SIGN_SALT_PLACEHOLDER");
    }

    /**
     * Returns null if compression throws; the streams live in memory, so closing them does not
     * affect the result.
     */
    protected byte[] gzipBytes(byte[] data) {
        byte[] res = null;
        ByteArrayInputStream in;
        ByteArrayOutputStream out;
        try {
            in = new ByteArrayInputStream(data);
            out = new ByteArrayOutputStream();
            gzipCopy(in, out);
            res = out.toByteArray();
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public void setTongJiAction(String action) {
        this.tongJiAction = action;
    }
}

package com.sysavik.speed.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并请求: the sub-requests go out as one signed call (Batch/run). The reply's data is an array
 * holding one {code,msg,data} envelope per sub-request, in order, handed to handleResult. A
 * sub-answer whose code isn't 1 is handled as a single call's answer would be, so the batch fails
 * with its code and msg. The sub-requests' own listeners and parsers are not run.
 */
public abstract class ProtocolBatchSign extends ProtocolBaseSign {

    private List<ProtocolBaseSign> signs = new ArrayList<ProtocolBaseSign>();

    public ProtocolBatchSign(Context context, ResponseListener listener) {
        super(context, listener);
    }

    protected void addSigns(ProtocolBaseSign... subs) {
        for (ProtocolBaseSign sub : subs) {
            signs.add(sub);
        }
    }

    protected abstract boolean handleResult(JSONArray data);

    @Override
    protected Map<String, String> getParams() {
        JSONArray batch = new JSONArray();
        try {
            for (ProtocolBaseSign sign : signs) {
                JSONObject params = new JSONObject();
                Map<String, String> subParams = sign.getParams();
                for (String key : subParams.keySet()) {
                    params.put(key, subParams.get(key));
                }
                JSONObject item = new JSONObject();
                item.put("module", sign.getApiModule());
                item.put("method", sign.getApiMethod());
                item.put("params", params);
                batch.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("batch", batch.toString());
        return params;
    }

    @Override
    protected String getApiModule() {
        return "Batch";
    }

    @Override
    protected String getApiMethod() {
        return "run";
    }

    @Override
    protected void handleResponse(int statusCode, String result) {
        try {
            JSONArray subs = new JSONObject(result).optJSONArray(NAME_DATA);
            for (int i = 0; subs != null && i < subs.length(); i++) {
                if (subs.getJSONObject(i).optInt(NAME_CODE) != 1) {
                    super.handleResponse(statusCode, subs.getJSONObject(i).toString());
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.handleResponse(statusCode, result);
    }

    @Override
    protected boolean parseSuccessData(String dataJson) {
        try {
            return handleResult(new JSONArray(dataJson));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}

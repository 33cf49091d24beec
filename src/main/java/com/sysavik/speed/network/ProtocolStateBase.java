/*
 * Builds a single-action request body from getActionName and the map returned by loadCache, and on
 * reply requires exactly one result object, which checkState has to accept. buildResultData takes
 * no arguments, so whatever it returns has to come from state the subclass kept earlier, for
 * example inside checkState.
 */
package com.sysavik.speed.network;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个 action 的请求: sends [{action, params}] and hands the reply's state, msg and data to
 * checkState.
 */
public abstract class ProtocolStateBase extends ProtocolBase {

    public ProtocolStateBase(Context context, ProtocolListener listener) {
        super(context, listener);
    }

    protected abstract boolean checkState(int code, String msg, String dataText);

    protected abstract HashMap<String, String> loadCache();

    protected abstract Object buildResultData();

    protected abstract String getActionName();

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        try {
            JSONObject item = new JSONObject();
            item.put(NAME_ACTION, getActionName());
            item.put(NAME_PARAMS, new JSONObject(loadCache()));
            array.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public Object parseResult(JSONArray resultData) {
        // A null array, an empty one, or one with more than one item all count as failure.
        if (resultData == null || resultData.length() != 1) {
            return ERROR;
        }
        JSONObject object = resultData.optJSONObject(0);
        int state = object.optInt(NAME_STATE);
        String msg = object.optString(NAME_MSG);
        // checkState sees the raw data text and decides; returning false turns any reply into
        // ERROR.
        if (!checkState(state, msg, object.optString(NAME_DATA))) {
            return ERROR;
        }
        // Only state 200 builds result data; any other accepted state returns msg as the value, so
        // state 404 with msg "not found" gives (404, "not found").
        return new KeyValuePair<Integer, Object>(state, state == 200 ? buildResultData() : msg);
    }
}

/*
 * Records a click on a popup or pinned message identified by relId, sending it as a single
 * Home/msgTj action and reading back a state and message pair.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.KeyValuePair;
import com.sysavik.speed.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗/大头针 点击统计接口
 */
public class ProtocolMsgStat extends ProtocolBase {

    private final String actionName = "Home/msgTj";
    private String relId;

    public ProtocolMsgStat(Context context, String relId, ProtocolListener listener) {
        super(context, listener);
        this.relId = relId;
    }

    @Override
    public JSONArray generateParams() {
        // The action is wrapped in a one-element array. If building the JSON fails, the exception
        // is logged and an empty array is returned, since the append comes last.
        JSONArray params = new JSONArray();
        JSONObject action = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("relId", relId);

            action.put("action", actionName);
            action.put("params", param);

            params.put(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    public Object parseResult(JSONArray response) {
        KeyValuePair<Integer, String> result;

        // The reply must hold exactly one element: a null or two-element reply returns ERROR,
        // while a single {state, msg} object returns that state with its msg. States other than
        // 200 are passed through rather than turned into ERROR.
        if (null != response && response.length() == 1) {
            JSONObject dataObject = response.optJSONObject(0);
            int state = dataObject.optInt("state");
            result = new KeyValuePair<Integer, String>(state, dataObject.optString("msg"));
        } else {
            result = ERROR;
        }

        return result;
    }

}

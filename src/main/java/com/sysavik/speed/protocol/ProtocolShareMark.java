/*
 * Reports a completed share to User/saveShare. On a 200 state it exposes the server's message and
 * coin reward through public fields, which callers read after parseResult runs.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.KeyValuePair;
import com.sysavik.speed.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享标准协议
 */
public class ProtocolShareMark extends ProtocolBase {

    /**
     * Set from the reply's msg for every single-element reply, including failures, so it can hold
     * an error text.
     */
    public String mMsg;

    /**
     * Starts at 0 and keeps its previous value unless the state is 200.
     */
    public int mRewordCoin;

    private final String actionName = "User/saveShare";

    private int shareType;
    private String userId;
    private String shareId;

    public ProtocolShareMark(Context context, int shareType, String userId, String shareId, ProtocolListener listener) {
        super(context, listener);
        this.shareType = shareType;
        this.userId = userId;
        this.shareId = shareId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray params = new JSONArray();
        JSONObject action = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            param.put("type", shareType);
            param.put("userId", userId);
            param.put("shareId", shareId);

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
        // Unlike the other action requests in this package, only state 200 becomes a success pair.
        // Every other state maps to ERROR, so the caller loses the server's state code and must
        // read mMsg instead.
        KeyValuePair<Integer, String> result = ERROR;

        if (null != response && response.length() == 1) {
            JSONObject dataObject = response.optJSONObject(0);
            int state = dataObject.optInt("state");
            mMsg = dataObject.optString("msg");
            if (state == 200) {
                JSONObject data = dataObject.optJSONObject("data");
                // For example, data {"rewordCoin":5} sets mRewordCoin to 5, and a missing key
                // gives 0.
                mRewordCoin = data.optInt("rewordCoin");
                result = new KeyValuePair<Integer, String>(200, dataObject.optString("msg"));
            } else {
                result = ERROR;
            }
        } else {
            result = ERROR;
        }

        return result;
    }
}

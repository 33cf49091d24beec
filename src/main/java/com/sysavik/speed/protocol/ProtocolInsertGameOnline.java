/*
 * Reports that a game package is online for the current user, using the unsigned action-array
 * request format.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.KeyValuePair;
import com.sysavik.speed.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插入游戏定时在线数据
 */
public class ProtocolInsertGameOnline extends ProtocolBase {

    private final String actionName = "Game/insertGameOnline";
    private String packageName;

    public ProtocolInsertGameOnline(Context context, String packageName, ProtocolListener listener) {
        super(context, listener);
        this.packageName = packageName;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray params = new JSONArray();
        JSONObject action = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("package", packageName);
            param.put("uid", UserManager.getInst().getUserId());
            action.put("action", actionName);
            action.put("params", param);
            params.put(action);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    public Object parseResult(JSONArray response) {
        KeyValuePair<Integer, String> result;

        if (null != response && response.length() == 1) {
            JSONObject dataObject = response.optJSONObject(0);
            result = new KeyValuePair<Integer, String>(dataObject.optInt("state"),dataObject.optString("msg"));
        } else {
            result = ERROR;
        }

        return result;
    }
}

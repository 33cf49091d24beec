/*
 * Fetches the category tags for one type from Games/getPlugTagList and keeps the reply as
 * untouched text once it is known to be a JSON array.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 分类标签列表 type 1 = 插件版, 2 = 变态游戏. The reply is a JSON array of categories, kept as
 * its text in mData (the classify screen parses it).
 */
public class ProtocolPlugTagList extends ProtocolBaseSign {
    public String mData;

    private int type;

    public ProtocolPlugTagList(Context context, int type, ResponseListener listener) {
        super(context, listener);
        this.type = type;
    }

    @Override
    protected String getApiModule() {
        return "Games";
    }

    @Override
    protected String getApiMethod() {
        return "getPlugTagList";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        return map;
    }

    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            // The array is parsed only to validate it and is then dropped; an object or malformed
            // reply throws here, returns false and leaves mData unchanged (null before the first
            // success).
            new JSONArray(jsonString);
            mData = jsonString;
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

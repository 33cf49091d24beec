/*
 * Fetches the channels reported for a game, by its id, from Report/getReportChannel. Each entry of
 * the reply's list array is stored as a GameMoreChannelBean, and the reply's highest value goes
 * into mTotal.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏没有对应的渠道，补充其他渠道
 */
public class ProtocolGameMoreChannel extends ProtocolBaseSign {
    public ArrayList<GameMoreChannelBean> mGameMoreChannelBeans = new ArrayList<GameMoreChannelBean>();
    /**
     * Read from the reply's highest field rather than from the list's length, and 0 when that
     * field is absent.
     */
    public int mTotal;
    private String gameId;

    public ProtocolGameMoreChannel(Context context, String gameId, ResponseListener listener) {
        super(context, listener);
        this.gameId = gameId;
    }

    @Override
    protected String getApiModule() {
        return "Report";
    }

    @Override
    protected String getApiMethod() {
        return "getReportChannel";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("gid", gameId);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            // Cleared first. A missing list field leaves the list empty but still succeeds, while
            // a body that is not a JSON object returns false and leaves mTotal unchanged.
            mGameMoreChannelBeans.clear();
            JSONObject mObject = new JSONObject(jsonString);
            JSONArray mJsonArray = mObject.optJSONArray("list");
            if (mJsonArray != null) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    GameMoreChannelBean mGameMoreChannelBean = new GameMoreChannelBean(mJsonArray.optJSONObject(i));
                    mGameMoreChannelBeans.add(mGameMoreChannelBean);
                }
            }
            mTotal = mObject.optInt("highest");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

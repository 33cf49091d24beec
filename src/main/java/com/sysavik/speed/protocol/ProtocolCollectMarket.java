/*
 * Sends the current user's id and a trade id to Trade/userCollection and records the collection
 * status the server returns in mIsCollected.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交易，我的收藏，商店收藏
 */
public class ProtocolCollectMarket extends ProtocolBaseSign {
    /**
     * Taken from collection_status. optInt gives 0 when that field is missing or not numeric.
     */
    public int mIsCollected;
    private String tradeId;

    public ProtocolCollectMarket(Context context, String tradeId, ProtocolBaseSign.ResponseListener listener) {
        super(context, listener);
        this.tradeId = tradeId;
    }

    @Override
    protected String getApiModule() {
        return "Trade";
    }

    @Override
    protected String getApiMethod() {
        return "userCollection";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        // The user id is read from UserManager each time the parameters are built, not when the
        // request is constructed.
        UserManager useManager = UserManager.getInst();
        map.put("mid", useManager.getUserId());
        map.put("trade_id", tradeId);
        return map;
    }

    /**
     * When the body is not a JSON object, returns false and leaves mIsCollected unchanged.
     */
    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            JSONObject mJsonObject = new JSONObject(jsonString);
            mIsCollected = mJsonObject.optInt("collection_status");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

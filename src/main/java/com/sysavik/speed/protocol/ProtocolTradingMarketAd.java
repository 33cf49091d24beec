/*
 * Fetches the trading-market ads from Ads.getAds for one fixed position and fills a public list
 * with one MarkeyAd per entry in the reply's images array.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.MarkeyAd;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易市场广告
 */

public class ProtocolTradingMarketAd extends ProtocolBaseSign {

    /**
     * The list is reused across calls, and parseSuccessData empties it first, so it holds only the
     * latest reply.
     */
    public ArrayList<MarkeyAd> mMarkeyAds = new ArrayList<>();

    public ProtocolTradingMarketAd(Context context, ResponseListener listener) {
        super(context, listener);
    }

    @Override
    protected String getApiModule() {
        return "Ads";
    }

    @Override
    protected String getApiMethod() {
        return "getAds";
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params  = new HashMap<>();
        // The position is fixed at 13 and sent as "13".
        params.put("position", String.valueOf(13));
        return params;
    }

    @Override
    protected boolean parseSuccessData(String succBizData) {
        try {
            // The list is cleared before parsing, so a body that is not valid JSON leaves it empty
            // and returns false. A missing or empty images array gives an empty list and returns
            // true.
            mMarkeyAds.clear();
            JSONObject json = new JSONObject(succBizData);
            JSONArray array = json.optJSONArray("images");
            if(array != null && array.length() > 0) {
                for(int i = 0; i < array.length(); i++) {
                    // Entries are added in array order, and any entry that is not an object
                    // reaches MarkeyAd as null.
                    MarkeyAd m = new MarkeyAd(array.optJSONObject(i));
                    mMarkeyAds.add(m);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Loads the trade page's carousel entries from Trade/getTradeTransaction with no parameters. Each
 * element of the returned JSON array becomes a DealCarouselBean in mDealCarouselBeans.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.DealCarouselBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 交易页 轮播图
 */
public class ProtocolDealCarousel extends ProtocolBaseSign {
    public ArrayList<DealCarouselBean> mDealCarouselBeans = new ArrayList<DealCarouselBean>();

    public ProtocolDealCarousel(Context context, ResponseListener listener) {
        super(context, listener);
    }

    @Override
    protected String getApiModule() {
        return "Trade";
    }

    @Override
    protected String getApiMethod() {
        return "getTradeTransaction";
    }

    /**
     * Returns a fresh empty map each time; the request has no parameters of its own.
     */
    @Override
    protected Map<String, String> getParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            // Cleared first, so each successful parse replaces the previous entries. An empty
            // array still returns true with an empty list, while a body that is not an array
            // returns false.
            mDealCarouselBeans.clear();
            JSONArray mJsonArray = new JSONArray(jsonString);
            if (mJsonArray != null && mJsonArray.length() > 0) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    DealCarouselBean mDealCarouselBean = new DealCarouselBean(mJsonArray.optJSONObject(i));
                    mDealCarouselBeans.add(mDealCarouselBean);
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

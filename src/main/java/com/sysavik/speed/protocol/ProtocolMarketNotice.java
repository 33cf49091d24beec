/*
 * Sends the typed keyword to the trade module and replaces mNotices with the suggested game names
 * parsed from the data array.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.MarketNoticeBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 交易集市 按关键字联想游戏名
 */
public class ProtocolMarketNotice extends ProtocolBaseSign {
    public ArrayList<MarketNoticeBean> mNotices = new ArrayList<MarketNoticeBean>();

    private String keyword;

    public ProtocolMarketNotice(Context context, String keyword, ResponseListener listener) {
        super(context, listener);
        this.keyword = keyword;
    }

    @Override
    protected String getApiModule() {
        return "Trade";
    }

    @Override
    protected String getApiMethod() {
        return "getGameNotice";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // The keyword is sent as given; a null or empty value is not filtered here.
        map.put("keyword", keyword);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            // Cleared first so suggestions for an earlier keyword never stay mixed with new ones;
            // on a parse failure the list stays empty.
            mNotices.clear();
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                // A non-object entry is passed to MarketNoticeBean's constructor as null rather
                // than being skipped.
                mNotices.add(new MarketNoticeBean(array.optJSONObject(i)));
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

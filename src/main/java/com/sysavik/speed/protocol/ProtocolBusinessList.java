/*
 * Loads one page of trade listings from Trade/getTradeList, filtered by game name and type and
 * sorted by order, with start and size as the paging window. Each element of the returned JSON
 * array replaces the old contents of mMarketItemBeans as one MarketItemBean.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 交易接口，商店列表接口
 */
public class ProtocolBusinessList extends ProtocolBaseSign {
    public ArrayList<MarketItemBean> mMarketItemBeans = new ArrayList<>();
    private String gameName;
    private String type;
    private String order;
    private int start;
    private int size;

    public ProtocolBusinessList(Context context, String gameName, String type, String order,
                                int start, int size, ProtocolBaseSign.ResponseListener listener) {
        super(context, listener);
        // The literal label 显示所有 is turned into an empty game name, so choosing it sends game_name
        // as an empty string rather than the label itself.
        if ("显示所有".equals(gameName)) {
            gameName = "";
        }
        this.gameName = gameName;
        this.type = type;
        this.order = order;
        this.start = start;
        this.size = size;
    }

    @Override
    protected String getApiModule() {
        return "Trade";
    }

    @Override
    protected String getApiMethod() {
        return "getTradeList";
    }

    /**
     * All five keys are always put into the map, even when type, order or gameName is null.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("start", String.valueOf(start));
        map.put("size", String.valueOf(size));
        map.put("game_name", gameName);
        map.put("type", type);
        map.put("order", order);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            // Cleared before parsing, so a body that is not a JSON array returns false and leaves
            // the list empty.
            mMarketItemBeans.clear();
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MarketItemBean mMarketItemBean = new MarketItemBean(jsonArray.optJSONObject(i));
                    mMarketItemBeans.add(mMarketItemBean);
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Requests ads for one position from the Ads module's getAds method and parses the success body
 * into a single AdBean, which callers read through mAdBean. The position is the only parameter
 * sent.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.AdBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取广告
 */
public class ProtocolAD extends ProtocolBaseSign {
    /**
     * Set only after a successful parse. It is null before that, and it stays null if the first
     * body is not a JSON object.
     */
    public AdBean mAdBean;

    private int position;

    public ProtocolAD(Context context, int position, ResponseListener listener) {
        super(context, listener);
        this.position = position;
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
        Map<String, String> map = new HashMap<>();
        map.put("position", String.valueOf(position));
        return map;
    }

    /**
     * When the body cannot be parsed as a JSON object, returns false and leaves mAdBean as it was.
     */
    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject != null) {
                mAdBean = new AdBean(jsonObject);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}

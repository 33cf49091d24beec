/*
 * Calls About/checkUpdate with no parameters and parses the success body into a CheckUpdateBean,
 * which callers read through mCheckUpdateBean.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.CheckUpdateBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检测App更新
 */
public class ProtocolCheckUpdate extends ProtocolBaseSign {
    public CheckUpdateBean mCheckUpdateBean;

    private final String path = "/checkUpdate";

    public ProtocolCheckUpdate(Context context, ResponseListener listener) {
        super(context, listener);
    }

    @Override
    protected String getApiModule() {
        return "About";
    }

    @Override
    protected String getApiMethod() {
        return "checkUpdate";
    }

    /**
     * Returns an empty map: this request carries no parameters of its own.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    /**
     * When the body is not a JSON object, returns false and keeps the previous mCheckUpdateBean.
     */
    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            mCheckUpdateBean = new CheckUpdateBean(jsonObject);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

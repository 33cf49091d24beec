/*
 * Requests the home notice with no parameters and parses the data object into mHomeNoticeBean.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.HomeNoticeBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页滚动公告
 */
public class ProtocolHomeNotice extends ProtocolBaseSign {
    public HomeNoticeBean mHomeNoticeBean;

    public ProtocolHomeNotice(Context context, ResponseListener listener) {
        super(context, listener);
    }

    @Override
    protected String getApiModule() {
        return "Home";
    }

    @Override
    protected String getApiMethod() {
        return "getNotice";
    }

    @Override
    protected Map<String, String> getParams() {
        // No parameters: module and method alone identify this call.
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            // If the data isn't a JSON object the exception is caught and false returned, and
            // mHomeNoticeBean keeps its earlier value, null on a first call.
            mHomeNoticeBean = new HomeNoticeBean(new JSONObject(jsonString));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

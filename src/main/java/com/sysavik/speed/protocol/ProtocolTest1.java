/*
 * Asks BindApp.getBindInfo whether binding information exists, sending no business parameters, and
 * stores the parsed reply in a public bean.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.TestBindBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检测是否有绑定信息
 */

public class ProtocolTest1 extends ProtocolBaseSign {

    public TestBindBean mTestBindBean;

    public ProtocolTest1(Context context, ResponseListener listener) {
        super(context, listener);
    }

    @Override
    protected String getApiModule() {
        return "BindApp";
    }

    @Override
    protected String getApiMethod() {
        return "getBindInfo";
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns an empty map rather than null.
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }

    @Override
    protected boolean parseSuccessData(String succBizData) {
        try {
            JSONObject json = new JSONObject(succBizData);
            // Assigned only when both JSON parsing and bean construction succeed; otherwise the
            // old value stays and false is returned.
            mTestBindBean = new TestBindBean(json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Queries UpdateSdk.getLast for the latest update and keeps the parsed result in a public bean for
 * the caller to read.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.TestUpdateBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检测是是否有更新
 */

public class ProtocolTest extends ProtocolBaseSign {

    public TestUpdateBean mTestUpdateBean;

    public ProtocolTest(Context context, ResponseListener listener) {
        super(context, listener);
    }

    @Override
    protected String getApiModule() {
        return "UpdateSdk";
    }

    @Override
    protected String getApiMethod() {
        return "getLast";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The package name and version 10 are fixed values rather than read from the context; the
        // version is sent as "10".
        String packageName = "www.dsfd.sfd";
        params.put("package", packageName); //测试包名
        int version = 10;
        params.put("version", String.valueOf(version)); //版本号
        return params;
    }

    @Override
    public boolean parseSuccessData(String succBizData) {
        try {
            JSONObject json = new JSONObject(succBizData);
            // The bean is set only after the body parses as JSON and the bean is built. On failure
            // it keeps its previous value and false is returned.
            mTestUpdateBean = new TestUpdateBean(json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

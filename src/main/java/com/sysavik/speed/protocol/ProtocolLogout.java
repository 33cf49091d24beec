/*
 * Asks the User module's logout method to end the session through the signed base request, sending
 * no business parameters of its own.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出登录
 */

public class ProtocolLogout extends ProtocolBaseSign {

    public ProtocolLogout(Context context, ResponseListener listener) {
        super(context, listener);
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "logout";
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns an empty map rather than null.
        HashMap<String, String> params  = new HashMap<String, String>();
        return params;
    }

    @Override
    protected boolean parseSuccessData(String succBizData) {
        // The reply body is ignored; reaching this point counts as success.
        return true;
    }
}

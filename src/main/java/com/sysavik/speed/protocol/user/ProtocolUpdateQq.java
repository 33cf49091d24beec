/*
 * Updates the current user's QQ value through the "User" module's updateUserInfo call. On success
 * it stores the same value in UserManager without reading the reply.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

public class ProtocolUpdateQq extends ProtocolBaseSign {

    private String qq;

    public ProtocolUpdateQq(Context context, String qq,
                            ResponseListener listener) {
        super(context, listener);
        this.qq = qq;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "updateUserInfo";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mid", UserManager.getInst().getUserId());
        map.put("qq", qq);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        // The local value is written here, in the success handler, rather than when the request is
        // built.
        UserManager.getInst().setmQQ(qq);
        return true;
    }
}

/*
 * Sends a new logo value for the current user to the "User" module's updateUserInfo call. That is
 * the same remote method used for QQ and username updates, but here only "logo" is set besides the
 * user id.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

public class ProtocolUpdateLogo extends ProtocolBaseSign {

    private String logo;

    public ProtocolUpdateLogo(Context context, String logo,
            ResponseListener listener) {
        super(context, listener);
        this.logo = logo;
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
        map.put("logo", logo);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        // Any reply that reaches this handler counts as done. Nothing local, such as the stored
        // user icon, is changed here.
        return true;
    }
}

/*
 * Renames a user through the "User" module's updateUserInfo call. On success it writes the new
 * name into UserManager without reading the reply.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

public class ProtocolUpdateUsername extends ProtocolBaseSign {

    private String userId;
    private String username;

    public ProtocolUpdateUsername(Context context, String userId,
            String username, ResponseListener listener) {
        super(context, listener);
        this.userId = userId;
        this.username = username;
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
        // The id comes from the constructor rather than from UserManager, unlike the other
        // updateUserInfo requests, so the caller chooses which account is renamed.
        map.put("mid", userId);
        map.put("username", username);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        UserManager.getInst().updateUserNameNoD(username);
        return true;
    }
}

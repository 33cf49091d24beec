/*
 * Changes the current user's password by sending the new and old passwords to the "User" module's
 * updateMemberCom call. The success handler returns true without reading the body or updating any
 * stored password.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

public class ProtocolUpdatePassword extends ProtocolBaseSign {

    private String oldPassword;
    private String password;

    /**
     * The new password comes first, then the old one. Swapping them at a call site would send each
     * under the other's key.
     */
    public ProtocolUpdatePassword(Context context, String password,String oldPassword,
                                  ResponseListener listener) {
        super(context, listener);
        this.password = password;
        this.oldPassword = oldPassword;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "updateMemberCom";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mid", UserManager.getInst().getUserId());
        map.put("pwd", password);
        map.put("pwd_old", oldPassword);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        return true;
    }
}

/*
 * Unbinds the current user's phone or email by sending type, account, code and password to the
 * "User" module's accountUnbind call. On success, the type selects which local account field is
 * cleared to an empty string and which bind flag is reset to 0. These are the same flags
 * ProtocolPhoneOrEmailBind sets to 1.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

public class ProtocolUnbindAccount extends ProtocolBaseSign {
    private String account;
    private String code;
    private String type;
    private String password;

    public ProtocolUnbindAccount(Context context,String type, String pwd, String account, String code,
                                 ResponseListener listener) {
        super(context, listener);
        this.account = account;
        this.code = code;
        this.type = type;
        this.password = pwd;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "accountUnbind";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mid", UserManager.getInst().getUserId());
        map.put("type", type);
        map.put("account", account);
        map.put("code", code);
        // The password is sent untrimmed here, unlike in ProtocolPhoneOrEmailBind.
        map.put("psw", password);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        // Starts false, so any exception in the updates below, including one from a null type,
        // yields false.
        boolean isSuccess = false;
        try {
            if (type.equals("1")) {
                UserManager.getInst().updatePhone("");
                UserManager.getInst().updatePhoneBind(0);
            } else {
                UserManager.getInst().updateEmailBind(0);
                UserManager.getInst().updateEmail("");
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}

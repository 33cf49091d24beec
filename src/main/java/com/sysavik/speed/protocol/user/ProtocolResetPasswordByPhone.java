/*
 * Resets the password for a phone number using a verification code, via the "User" module's
 * resetPwdByPhone call, which sends no user id. On success it first dispatches the phone and new
 * password through StateObserver, then changes the password held by UserManager.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.StateObserver;

import java.util.HashMap;
import java.util.Map;

public class ProtocolResetPasswordByPhone extends ProtocolBaseSign {
    private String password;
    private String phone;
    private String code;

    public ProtocolResetPasswordByPhone(Context context, String password,String phone,String code,
                                  ResponseListener listener) {
        super(context, listener);
        this.password = password;
        this.phone = phone;
        this.code = code;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "resetPwdByPhone";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("pwd", password);
        map.put("phone", phone);
        map.put("code", code);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        try {
            // Observers are notified before UserManager is updated. If the dispatch throws, the
            // local password is left unchanged and the result is false.
            StateObserver.getInstance().dispatchState(phone,password);
            UserManager.getInst().changePassword(password);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

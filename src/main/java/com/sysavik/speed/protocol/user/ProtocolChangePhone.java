/*
 * Requests a change of the account's phone or email. The old account with its code, the new
 * account with its code, and the password go to the "User" module's changePhone call. After
 * success, the type string decides which local field receives the new account.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

public class ProtocolChangePhone extends ProtocolBaseSign {
    private String type;
    private String oldAccount;
    private String newAccount;
    private String oldCode;
    private String code;
    private String password;

    public ProtocolChangePhone(Context context,String type, String pwd, String oldAccount, String oldCode,String newAccount, String code,
                               ResponseListener listener) {
        super(context, listener);
        this.oldAccount = oldAccount;
        this.newAccount = newAccount;
        this.code = code;
        this.type = type;
        this.password = pwd;
        this.oldCode = oldCode;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "changePhone";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // "1" selects the phone path in parseSuccessData; any other value is treated as email.
        map.put("type", type);
        map.put("mid", UserManager.getInst().getUserId());
        map.put("oldAccount", oldAccount);
        map.put("newAccount", newAccount);
        // The server keys are "oldcode" and "psw", which differ from the field names, so renaming
        // the fields must not touch these literals.
        map.put("oldcode", oldCode);
        map.put("code", code);
        map.put("psw", password);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        try {
            // For example, type "2" stores newAccount as the email. A null type throws here, and
            // the catch turns that into a false result instead of a crash.
            if (type.equals("1")) {
                UserManager.getInst().updatePhone(newAccount);
            } else {
                UserManager.getInst().updateEmail(newAccount);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

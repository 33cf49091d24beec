/*
 * Binds a single phone or email to the current user by sending the type, account, code and trimmed
 * password to the "User" module's accountBind call. On success, the type picks which bind flag is
 * set to 1 and which local field stores the account.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

public class ProtocolPhoneOrEmailBind extends ProtocolBaseSign {
    private String account;
    private String code;
    private String type;
    public String mMsg;
    private String password;

    public ProtocolPhoneOrEmailBind(Context context,String type, String pwd, String account, String code,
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
        return "accountBind";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mid", UserManager.getInst().getUserId());
        map.put("type", type);
        map.put("account", account);
        // Only the password is trimmed; the account and code are sent as given. A null pwd throws
        // here.
        map.put("psw", password.trim());
        map.put("code", code);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        try {
            // Type "1" means phone. Every other value, for example "2", takes the email branch. A
            // null type throws and is caught, giving false.
            if(type.equals("1")){
                UserManager.getInst().updatePhoneBind(1);
                UserManager.getInst().updatePhone(account);
            }else{
                UserManager.getInst().updateEmailBind(1);
                UserManager.getInst().updateEmail(account);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

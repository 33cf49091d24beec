/*
 * Registers a new account with a username, password and code through the "User" module's register
 * call. On success, the reply JSON becomes a UserInfoBean with login type "normal". That bean is
 * stored in UserManager with the same setUserInfo call and icon update that ProtocolLogin uses. An
 * error response marks login as failed, as it does for a login.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.bean.UserInfoBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolRegister extends ProtocolBaseSign {
    private String username;
    private String password;
    private String code;
    private UserInfoBean userInfo;

    public ProtocolRegister(Context context, String usrname, String password,String code,
                            ResponseListener listener) {
        super(context, listener);
        this.username = usrname;
        this.password = password;
        this.code = code;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "register";
    }

    @Override
    protected void onResponseError(int errorCode, String errorMsg) {
        super.onResponseError(errorCode, errorMsg);
        UserManager.getInst().setLoginFailed();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // Unlike ProtocolLogin, the values here are sent untrimmed, and the password key is
        // "password" rather than "pwd".
        map.put("username", username);
        map.put("password", password);
        map.put("code", code);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if(json != null){
                //获取用户信息并保存
                userInfo = new UserInfoBean(json, password, username,"normal");
                UserManager.getInst().setUserInfo(userInfo, true);
                UserManager.getInst().updateUserIcon(userInfo.userIcon);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

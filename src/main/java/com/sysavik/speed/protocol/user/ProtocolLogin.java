/*
 * Logs in with a username and password under a login type. On success it builds a UserInfoBean
 * from the reply, stores it in UserManager, updates the user icon and reports the login to
 * StatisticsTracker. UserManager's login state is driven across the request: postRequest marks it
 * as logging in when not already logged in, and a response error marks it failed.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.bean.UserInfoBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.utils.StatisticsTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolLogin extends ProtocolBaseSign {

    /**
     * Known values for loginType; the constructor accepts any string and sends it unchanged as
     * "type".
     */
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_PHONE = "phone";

    protected String loginType;
    protected UserInfoBean userInfo;
    protected String username;
    private String password;

    public ProtocolLogin(Context context, String loginType, String username,
                         String password, ResponseListener onResponseListener) {
        super(context, onResponseListener);
        this.loginType = loginType;
        this.username = username;
        this.password = password;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "login";
    }

    @Override
    protected void onResponseError(int errorCode, String errorMsg) {
        super.onResponseError(errorCode, errorMsg);
        UserManager.getInst().setLoginFailed();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("type", loginType);
        // Both values are trimmed before sending. A null username or password throws here rather
        // than sending an empty field.
        map.put("username", username.trim());
        map.put("pwd", password.trim());
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            //获取用户信息并保存
            userInfo = new UserInfoBean(json, password, username, loginType);
            UserManager.getInst().setUserInfo(userInfo, true);
            UserManager.getInst().updateUserIcon(userInfo.userIcon);
            StatisticsTracker.trackLogin(context, userInfo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void postRequest() {
        // The logging-in state is set only when not already logged in, so an already logged-in
        // session keeps its state while a new login request runs.
        if (!UserManager.getInst().isLogined()) {
            UserManager.getInst().setLogining();
        }
        super.postRequest();
    }


}

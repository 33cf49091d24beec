/*
 * Builds the logged-in user from a login response plus the password, user name and login type
 * passed in by the caller. The token comes from the top level; profile fields come from the nested
 * "info" object.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class UserInfoBean {
    public String userName;
    public String password;
    public String token;
    public String userId;
    public String phoneNum;
    public int bindPhone;
    public int bindEmail;
    public String userNameNoD;
    public String userIcon;
    public String sex;
    public String email;
    public String qq;
    public long birth;
    public String loginType;//1注册登陆  2刷新登陆  3预留

    public UserInfoBean(JSONObject json, String pwd, String usrName, String type) {
        if (json != null) {
            token = json.optString("token");
            try {
                // If "info" is missing, optJSONObject returns null and the next call throws
                // NullPointerException. The catch below handles it, leaving every profile field
                // null or 0 while the token is already set.
                JSONObject info = json.optJSONObject("info");
                userId = info.optString("id");
                phoneNum = info.optString("mobile");
                // The server's "username" goes into userNameNoD, kept apart from userName, which
                // comes from the caller's argument.
                userNameNoD = info.optString("username");
                userIcon = info.optString("logo");
                sex = info.optString("sex");
                email = info.optString("email");
                qq = info.optString("qq");
                birth = info.optLong("birthday");
                bindPhone = info.optInt("bind_phone");
                bindEmail = info.optInt("bind_email");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These three are set from the arguments even when json is null or the "info" parse
        // failed.
        password = pwd;
        loginType=type;
        userName=usrName;
    }
}

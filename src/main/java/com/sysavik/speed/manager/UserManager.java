/*
 * Holds the logged-in user's state in memory, saves credentials through PreferenceHelper, and
 * notifies listener lists. In the login flow, setLogining marks login in progress and calls
 * onLogining, then either setLoginFailed calls onLoginedFailed or setUserInfo with reLogin saves
 * the data and calls onLogined. logout clears memory and stored credentials and then notifies
 * LoginOutListeners. Name, password and login type are read from preferences on each call, while
 * token, icon, id and contact fields live only in memory until saveUserInfo or an update method
 * sets them.
 */
package com.sysavik.speed.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sysavik.speed.bean.UserInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 【登录信息相关管理-单例模式】
 */
public class UserManager {
    private static UserManager instance = null;
    /**
     * Monitor for the double-checked creation in getInst.
     */
    private static Object lock = new Object();

    public interface LoginListener {
        public void onLoginedFailed();

        public void onLogining();

        public void onLogined();
    }

    public interface LoginInvalidListener {

    }

    public interface UserInfoListener {
        public void onIconChange(String iconUrl);
        public void onUserNameNoDChange(String nickname);
    }
    public interface LoginOutListener{
        public void onLoginOut();
    }

    /**
     * 登录token
     */
    public String mLoginKey = "";
    public String mUserNameNoD = "";
    /**
     * 用户图像
     */
    public String mUserIcon = "";
    /**
     * 是否已登录
     */
    private boolean logined = false;
    /**
     * 登录进行中
     */
    private boolean logining = false;

    /**
     * 用户Id
     */
    private String userId = "";
    /**
     * 登录状态的回调
     */
    private List<LoginListener> loginListeners;
    /**
     * 退出的回调监听
     */
    private List<LoginOutListener> loginOutListeners;
    /**
     * 用户信息改变监听
     */
    private List<UserInfoListener> userInfoListeners;

    /**
     * Filled only through add and remove; no method here notifies these listeners.
     */
    private List<LoginInvalidListener> loginInvalidListeners;


    /**
     * 手机号
     */
    public String mPhoneNum;
    /**
     * 邮箱
     */
    public String mEmail;
    /**
     * QQ
     */
    public String mQQ;
    /**
     * 是否绑定邮箱手机
     */
    public int mBindPhone;
    public int mBindEmail;

    private UserManager() {
        loginListeners = new ArrayList<>();
        loginOutListeners = new ArrayList<>();
        userInfoListeners = new ArrayList<>();
        loginInvalidListeners = new ArrayList<>();
    }

    /**
     * 储存用户信息到本地
     */
    private void saveUserInfo(UserInfoBean data) {
        // Fills the memory fields first. Phone, email, QQ and the bind flags are kept only in
        // memory, never in preferences.
        userId = data.userId;
        mUserIcon = data.userIcon;
        mLoginKey = data.token;
        mUserNameNoD = data.userNameNoD;
        mPhoneNum = data.phoneNum;
        mEmail = data.email;
        mQQ = data.qq;
        mBindPhone = data.bindPhone;
        mBindEmail = data.bindEmail;

        // These keys are the ones canAutoLogin, getUserName, getPassword and getLoginType read
        // back.
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        preferenceHelper.putString("user_name", data.userName);
        preferenceHelper.putString("user_pwd", data.password);
        preferenceHelper.putString("login_type", data.loginType);
        preferenceHelper.putString("user_id", data.userId);
        preferenceHelper.putString("user_token", data.token);
        preferenceHelper.commit();
    }


    public static UserManager getInst() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public void addLoginInvalidListener(LoginInvalidListener listener) {
        if (listener != null && !loginInvalidListeners.contains(listener)) {
            loginInvalidListeners.add(listener);
        }
    }

    /**
     * 添加登录监听
     */
    public void addLoginListener(LoginListener listener) {
        if (loginListeners != null && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    /**
     * 添加登录退出监听
     */
    public void addLoginOutListener(LoginOutListener listener) {
        if (loginOutListeners != null && !loginOutListeners.contains(listener)) {
            loginOutListeners.add(listener);
        }
    }

    /**
     * 添加用户信息监听
     */
    public void addUserInfoListener(UserInfoListener listener) {
        if (listener != null && !userInfoListeners.contains(listener)) {
            userInfoListeners.add(listener);
        }
    }

    /**
     * 判断是否可进行自动登录
     */
    public boolean canAutoLogin() {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        String userName = preferenceHelper.getString("user_name", "");
        String userPwd = preferenceHelper.getString("user_pwd", "");
        // Both the stored name and password must be non-null and non-empty; if either is missing
        // the result is false.
        return !(TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd));
    }

    public void changePassword(String newPwd) {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        preferenceHelper.putString("user_pwd", newPwd);
        preferenceHelper.commit();
    }

    public ProtocolLogin createLoginProtocol(Context activity, ProtocolBaseSign.ResponseListener responseListeners) {
        // Credentials are read from preferences at creation, so a changePassword made before this
        // call changes the login that gets sent.
        return new ProtocolLogin(activity, getLoginType(), getUserName(), getPassword(), responseListeners);
    }

    public String getLoginType() {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        return preferenceHelper.getString("login_type", "");
    }

    public String getPassword() {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        return preferenceHelper.getString("user_pwd", "");
    }

    public String getToken() {
        return mLoginKey;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        return preferenceHelper.getString("user_name", "");
    }

    public String getUserNameNoD() {
        return mUserNameNoD;
    }

    public int getmBindEmail() {
        return mBindEmail;
    }

    public int getmBindPhone() {
        return mBindPhone;
    }

    public String getmEmail() {
        return mEmail;
    }

    public String getmPhoneNum() {
        return mPhoneNum;
    }

    public String getmQQ() {
        return mQQ;
    }

    public boolean isLogined() {
        return logined;
    }

    public boolean isLogining() {
        return logining;
    }

    /**
     * 退出登录状态
     */
    public void logout(Context context) {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        logined = false;
        logining = false;
        userId = "";
        mUserNameNoD = "";
        mUserIcon = "";
        mLoginKey = "";

        //修改手机相关信息
        mPhoneNum = "";
        mEmail = "";
        mQQ = "";
        mBindPhone = 0;
        mBindEmail = 0;

        // Goes through updateUserIcon so that UserInfoListeners are told about the cleared icon.
        getInst().updateUserIcon(mUserIcon);
        // Clearing name and password makes canAutoLogin return false afterwards.
        preferenceHelper.putString("user_name", "");
        preferenceHelper.putString("user_pwd", "");
        preferenceHelper.putString("login_type", "");
        preferenceHelper.putString("user_id", "");
        preferenceHelper.commit();

        // Runs after all state is cleared, so listeners already see logged-out values.
        if (loginOutListeners != null) {
            for (int i = 0; i < loginOutListeners.size(); i++) {
                loginOutListeners.get(i).onLoginOut();
            }
        }
    }

    /**
     * 删除登录无效监听
     */
    public void removeLoginInvalidListener(LoginInvalidListener listener) {
        if (listener != null && loginInvalidListeners.contains(listener)) {
            loginInvalidListeners.remove(listener);
        }
    }

    /**
     * 删除登录监听
     */
    public void removeLoginListener(LoginListener listener) {
        if (listener != null && loginListeners.contains(listener)) {
            loginListeners.remove(listener);
        }
    }

    /**
     * 删除登出监听
     */
    public void removeLoginOutListener(LoginOutListener listener) {
        if (listener != null && loginOutListeners.contains(listener)) {
            loginOutListeners.remove(listener);
        }
    }

    /**
     * 移除用户信息监听
     */
    public void removeUserInfoListener(UserInfoListener listener) {
        if (listener != null && userInfoListeners.contains(listener)) {
            userInfoListeners.remove(listener);
        }
    }

    /**
     * 登录失败
     */
    public void setLoginFailed() {
        logining = false;
        logined = false;

        if (loginListeners != null) {
            for (int i = 0; i < loginListeners.size(); i++) {
                // Each callback has its own try, so a listener that throws doesn't stop the ones
                // after it.
                try {
                    loginListeners.get(i).onLoginedFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 登录失效
     */
    public void setLoginOutOfDate() {
        // Only turns logined off; logining is unchanged and no listener is called. A later
        // setUserInfo with reLogin true then fires onLogined again.
        logined = false;
    }

    /**
     * 登录中
     */
    public void setLogining() {
        logining = true;

        if (loginListeners != null) {
            for (int i = 0; i < loginListeners.size(); i++) {
                try {
                    loginListeners.get(i).onLogining();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存用户信息，reLogin为true且尚未登录时通知登录成功
     */
    public void setUserInfo(UserInfoBean data, boolean reLogin) {
        saveUserInfo(data);
        // The push alias is set to the user id on every call, whether or not this is a re-login.
        PushMessageManager.getInstance().setAlias(data.userId);

        // Example: with logined false and reLogin true, the flags switch and onLogined fires. With
        // logined already true, or with reLogin false, the data is saved without any notice and
        // the flags stay as they were.
        if (reLogin && !logined) {
            logining = false;
            logined = true;

            if (loginListeners != null) {
                for (int i = 0; i < loginListeners.size(); i++) {
                    try {
                        loginListeners.get(i).onLogined();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * This and the update methods below change only the memory field. Nothing is saved, and only
     * the icon and nickname updates notify listeners.
     */
    public void setmQQ(String mQQ) {
        this.mQQ = mQQ;
    }

    public void updateEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void updateEmailBind(int mBindEmail) {
        this.mBindEmail = mBindEmail;
    }

    public void updatePhone(String mPhoneNum) {
        this.mPhoneNum = mPhoneNum;
    }

    public void updatePhoneBind(int mBindPhone) {
        this.mBindPhone = mBindPhone;
    }

    public void updateUserIcon(String iconUrl) {
        this.mUserIcon = iconUrl;
        // Listeners receive the new value in the order they registered.
        for (int i = 0; i < userInfoListeners.size(); i++) {
            userInfoListeners.get(i).onIconChange(mUserIcon);
        }
    }

    public void updateUserNameNoD(String nickname) {
        this.mUserNameNoD = nickname;
        for (int i = 0; i < userInfoListeners.size(); i++) {
            userInfoListeners.get(i).onUserNameNoDChange(mUserNameNoD);
        }
    }

    /**
     * Has the same effect as changePassword: it rewrites the stored password that getPassword and
     * createLoginProtocol read.
     */
    public void updateUserPassword(String newPwd, Context context) {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        preferenceHelper.putString("user_pwd", newPwd);
        preferenceHelper.commit();
    }

}

/*
 * Writes the user id, access token, refresh token and expiry of a Weibo OAuth token into a private
 * SharedPreferences file, each under its own key.
 */
package com.sysavik.speed.three_part;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 把微博授权得到的 Token 保存到 SharedPreferences
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    /**
     * 保存 Token 对象，null 时不做任何事
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (null == context || null == token) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
        // 过期的时间点（毫秒）
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        // commit writes synchronously on the calling thread and replaces any values an earlier
        // call stored under the same keys.
        editor.commit();
    }
}

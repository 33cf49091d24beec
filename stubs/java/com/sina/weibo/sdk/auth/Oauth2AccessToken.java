// Stand-in for the Sina Weibo SDK: the OAuth2 token value (uid, access_token, refresh_token,
// expiry in ms since the epoch) as parsed from the sign-in Bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    /** Reads "uid", "access_token", "refresh_token" and "expires_in" (seconds from now). */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (bundle != null) {
            t.uid = bundle.getString("uid", "");
            t.token = bundle.getString("access_token", "");
            t.refreshToken = bundle.getString("refresh_token", "");
            try {
                t.expiresTime = System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in")) * 1000L;
            } catch (NumberFormatException e) {
                t.expiresTime = 0;
            }
        }
        return t;
    }

    /** Valid when a token is present and not yet expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}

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

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String token, String expiresInSeconds) {
        this.token = token;
        setExpiresIn(expiresInSeconds);
    }

    /** Reads "uid", "access_token", "refresh_token" and "expires_in" (seconds from now). */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (bundle != null) {
            t.setUid(bundle.getString("uid", ""));
            t.setToken(bundle.getString("access_token", ""));
            t.setRefreshToken(bundle.getString("refresh_token", ""));
            t.setExpiresIn(bundle.getString("expires_in"));
        }
        return t;
    }

    /** Valid when a token is present and not yet expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0
                && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setExpiresIn(String expiresInSeconds) {
        if (!TextUtils.isEmpty(expiresInSeconds) && !"0".equals(expiresInSeconds)) {
            try {
                setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L);
            } catch (NumberFormatException ignored) {
                // left unset: the session is invalid
            }
        }
    }
}

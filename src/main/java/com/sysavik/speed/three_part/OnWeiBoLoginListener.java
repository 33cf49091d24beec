/*
 * Turns a Weibo authorization callback into success or failure on an OnWBAuthListener. A valid
 * token is saved through AccessTokenKeeper and passed on as uid and token in a ThirdPartLoginBean.
 * An invalid token, an SDK exception or a cancel each report failure.
 */
package com.sysavik.speed.three_part;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class OnWeiBoLoginListener implements WeiboAuthListener {

	/**
	 * This context is used only to save the token on success.
	 */
	private Context mContext;
	private OnWBAuthListener mOnAuthListener;

	public OnWeiBoLoginListener(Context context, OnWBAuthListener listener) {
		mContext = context;
		mOnAuthListener = listener;
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		Oauth2AccessToken mAccessToken = Oauth2AccessToken
				.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			// 保存 Token 到 SharedPreferences
			AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);

			ThirdPartLoginBean bean = new ThirdPartLoginBean(mAccessToken.getUid(), mAccessToken.getToken());
			if (mOnAuthListener != null) {
				mOnAuthListener.onAuthSucess(bean);
			}
		} else {
			// 认证失败
			if (mOnAuthListener != null) {
				mOnAuthListener.onAuthFail();
			}
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		if (mOnAuthListener != null) {
			mOnAuthListener.onAuthFail();
		}
	}

	/**
	 * Cancel reaches onAuthFail just as a failed login does, so callers cannot tell the two apart.
	 */
	@Override
	public void onCancel() {
		if (mOnAuthListener != null) {
			mOnAuthListener.onAuthFail();
		}
	}

	public interface OnWBAuthListener {
		void onAuthSucess(ThirdPartLoginBean bean);
		void onAuthFail();
	}

}

/*
 * Turns a QQ login SDK callback into success or failure on an OnQQAuthListener. A result whose
 * JSON yields both openid and access_token counts as success. A null result, a missing field or an
 * SDK error counts as failure.
 */
package com.sysavik.speed.three_part;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class OnQQLoginListener implements IUiListener {
	private OnQQAuthListener mOnQQAuthListener;

	public OnQQLoginListener(OnQQAuthListener listener) {
		mOnQQAuthListener = listener;
	}

	/**
	 * 根据返回的json中是否有openid和access_token判断授权是否成功
	 */
	@Override
	public void onComplete(Object obj) {
		// ThirdPartLoginBean parses obj.toString() as JSON, and text that cannot be parsed leaves
		// the fields empty, which is treated as failure.
		if (obj != null) {
			ThirdPartLoginBean bean = new ThirdPartLoginBean(obj.toString());
			if (TextUtils.isEmpty(bean.openId)
					|| TextUtils.isEmpty(bean.accessToken)) {
				if (mOnQQAuthListener != null) {
					mOnQQAuthListener.onQQAuthFail();
				}
			} else {
				if (mOnQQAuthListener != null) {
					mOnQQAuthListener.onQQAuthSucess(bean);
				}
			}
			return;
		}
		if (mOnQQAuthListener != null) {
			mOnQQAuthListener.onQQAuthFail();
		}
	}

	@Override
	public void onError(UiError uiError) {
		if (mOnQQAuthListener != null) {
			mOnQQAuthListener.onQQAuthFail();
		}
	}

	/**
	 * Cancellation notifies neither callback.
	 */
	@Override
	public void onCancel() {

	}

	public interface OnQQAuthListener {
		void onQQAuthSucess(ThirdPartLoginBean bean);
		void onQQAuthFail();
	}
}

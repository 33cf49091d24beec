/*
 * Carries the openid and access token from a third-party login, built either from the two values
 * directly or by parsing a JSON string.
 */
package com.sysavik.speed.three_part;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartLoginBean {
	public String openId;
	public String accessToken;
	public ThirdPartLoginBean(String jsonObject) {
		if(!TextUtils.isEmpty(jsonObject)){
			try {
				JSONObject obj =new JSONObject(jsonObject);
				// optString gives an empty string for a missing key, while empty or invalid JSON
				// leaves both fields null.
				this.openId = obj.optString("openid");
				this.accessToken = obj.optString("access_token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ThirdPartLoginBean(String openId, String accessToken) {
		this.openId = openId;
		this.accessToken = accessToken;
	}

}

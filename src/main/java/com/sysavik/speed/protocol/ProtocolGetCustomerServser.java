/*
 * Requests a ServerBean from the "About" module's "getQQNum" method by overriding the
 * ProtocolBaseSign hooks. getParams supplies the optional type argument, and parseSuccessData
 * turns the returned string into mServerBean, which callers read after a successful parse.
 */
package com.sysavik.speed.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.sysavik.speed.bean.ServerBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolGetCustomerServser extends ProtocolBaseSign {

	/**
	 * Stays null until parseSuccessData builds it from a reply that parses as a JSON object.
	 */
	public ServerBean mServerBean;

	private String type;

	public ProtocolGetCustomerServser(Context context, String type,
			ResponseListener responseListener) {
		super(context, responseListener);
		this.type = type;
	}

	@Override
	protected String getApiModule() {
		return "About";
	}

	@Override
	protected String getApiMethod() {
		return "getQQNum";
	}

	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		// A null or empty type leaves the key out entirely instead of sending an empty value.
		if (!TextUtils.isEmpty(type)) {
			mHashMap.put("type", type);
		}
		return mHashMap;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			JSONObject mJsonObject = new JSONObject(result);
			mServerBean = new ServerBean(mJsonObject);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

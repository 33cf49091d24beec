/*
 * Fetches one gift's details from the "Gift" module's "GiftDetail" method, sending gift_id with
 * the UserManager user id. The returned string is parsed as a JSON object into mGiftDetailBean.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.GiftDetailBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolGiftDetail extends ProtocolBaseSign {

	private String giftId;
	public GiftDetailBean mGiftDetailBean;

	public ProtocolGiftDetail(Context context, String giftId,
			ResponseListener responseListener) {
		super(context, responseListener);
		this.giftId = giftId;
	}

	@Override
	protected String getApiModule() {
		return "Gift";
	}

	@Override
	protected String getApiMethod() {
		return "GiftDetail";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gift_id", giftId);
		map.put("mid", UserManager.getInst().getUserId());
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			JSONObject mObject = new JSONObject(result);
			if (mObject != null) {
				mGiftDetailBean = new GiftDetailBean(mObject);
			}
			// Success is reported once the object parses and GiftDetailBean is built. A throw from
			// either step returns false and keeps the previous bean.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

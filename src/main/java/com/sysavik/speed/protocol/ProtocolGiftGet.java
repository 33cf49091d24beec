/*
 * Requests a gift code through the "Gift" module's "getGiftCode" method, sending gift_id, mid, gid
 * and is_tao. On a parsed reply it stores the code and state and sets mHasGet. It then hands
 * giftId, state and code to GiftStateObserver.dispatchGiftState.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.GiftStateObserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolGiftGet extends ProtocolBaseSign {

	private String giftId;
	private String gameId;
	private int isTao;
	public int giftState;
	public String serials;
	public boolean mHasGet;

	public ProtocolGiftGet(Context context, String giftId, String gameId,
			int isTao, ResponseListener responseListener) {
		super(context, responseListener);
		this.giftId = giftId;
		this.gameId = gameId;
		this.isTao = isTao;
	}

	@Override
	protected String getApiModule() {
		return "Gift";
	}

	@Override
	protected String getApiMethod() {
		return "getGiftCode";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gift_id", giftId);
		map.put("mid", UserManager.getInst().getUserId());
		map.put("gid", gameId);
		map.put("is_tao", String.valueOf(isTao));
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			JSONObject mObject = new JSONObject(result);
			if (mObject != null) {
				serials = mObject.optString("code");
				// getInt throws when state is missing or not numeric, so such a reply returns
				// false before mHasGet is set or anything is dispatched. serials may already hold
				// the new code by then.
				giftState = mObject.getInt("state");
				mHasGet = true;
				GiftStateObserver.getInstance().dispatchGiftState(giftId,
						giftState, serials);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

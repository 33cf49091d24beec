/*
 * Fetches one trade's details from the "Trade" module's "getTradeDetail" method. getParams sends
 * the trade id with the user id from UserManager, and parseSuccessData parses the returned string
 * as a JSON object into mDealDetailBean.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.DealDetailBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolGetDealDetail extends ProtocolBaseSign {

	public DealDetailBean mDealDetailBean;

	private String tradeId;

	public ProtocolGetDealDetail(Context context, String tradeId,
			ResponseListener responseListener) {
		super(context, responseListener);
		this.tradeId = tradeId;
	}

	@Override
	protected String getApiModule() {
		return "Trade";
	}

	@Override
	protected String getApiMethod() {
		return "getTradeDetail";
	}

	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("trade_id", tradeId);
		// The user id is read when getParams runs, not at construction, so it is UserManager's
		// value at that moment.
		mHashMap.put("mid", UserManager.getInst().getUserId());
		return mHashMap;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			JSONObject mJsonObject = new JSONObject(result);
			mDealDetailBean = new DealDetailBean(mJsonObject);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

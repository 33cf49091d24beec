/*
 * Loads a page of MarketItemBean entries for the UserManager user id from the "Trade" module's
 * "getCollectionMineList" method, sending mid, start and size. parseSuccessData refills
 * mMarketItemBeans with one MarketItemBean per element of the returned JSON array.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProtocolGetMyCollection extends ProtocolBaseSign {
	public ArrayList<MarketItemBean> mMarketItemBeans = new ArrayList<MarketItemBean>();

	private int start;
	private int size;

	public ProtocolGetMyCollection(Context context, int start, int size,
			ResponseListener responseListener) {
		super(context, responseListener);
		this.start = start;
		this.size = size;
	}

	@Override
	protected String getApiModule() {
		return "Trade";
	}

	@Override
	protected String getApiMethod() {
		return "getCollectionMineList";
	}

	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("mid", UserManager.getInst().getUserId());
		mHashMap.put("start", String.valueOf(start));
		mHashMap.put("size", String.valueOf(size));
		return mHashMap;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			// Clearing first means each successful parse holds only the latest page, so start 0
			// followed by start 20 does not merge the two. A failed parse leaves the list empty.
			mMarketItemBeans.clear();
			JSONArray mJsonArray = new JSONArray(result);
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					MarketItemBean mMarketItemBean = new MarketItemBean(
							mJsonArray.optJSONObject(i));
					mMarketItemBeans.add(mMarketItemBean);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Requests one page of the current user's gift packs, sending start and size as text, and replaces
 * mGiftList with the parsed page.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.GiftMineBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我的礼包(分页)
 */
public class ProtocolGiftMineListGet extends ProtocolBaseSign {

	public ArrayList<GiftMineBean> mGiftList = new ArrayList<GiftMineBean>();

	private int start;
	private int size;

	public ProtocolGiftMineListGet(Context context, int start, int size,
			ResponseListener responseListener) {
		super(context, responseListener);
		this.start = start;
		this.size = size;
	}

	@Override
	protected String getApiModule() {
		return "Gift";
	}

	@Override
	protected String getApiMethod() {
		return "getMyGiftList";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		// Read at send time, so the page belongs to whoever is signed in when the request is
		// built.
		map.put("mid", UserManager.getInst().getUserId());
		map.put("start", String.valueOf(start));
		map.put("size", String.valueOf(size));
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			// Cleared before parsing, so mGiftList holds only the latest page, never all pages
			// loaded so far.
			mGiftList.clear();
			JSONArray mJsonArray = new JSONArray(result);
			for (int i = 0; i < mJsonArray.length(); i++) {
				// optJSONObject gives null for a non-object entry, and that null is passed on to
				// GiftMineBean's constructor.
				mGiftList.add(new GiftMineBean(mJsonArray.optJSONObject(i)));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the data isn't a JSON array; mGiftList is then empty.
		return false;
	}
}

/*
 * Fetches the hour list for the type given at construction and, on success, fills mTimeList from
 * the data array.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 开服/开测的整点时间列表  type 1：今日开服  2：明日开测
 */
public class ProtocolGetKaiFuTime extends ProtocolBaseSign {

	public ArrayList<Integer> mTimeList = new ArrayList<Integer>();

	private int type;

	public ProtocolGetKaiFuTime(Context context, int type,
			ResponseListener responseListener) {
		super(context, responseListener);
		this.type = type;
	}

	@Override
	protected String getApiModule() {
		return "Games";
	}

	@Override
	protected String getApiMethod() {
		return "getOpenTime";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		// Sent as text; values other than 1 and 2 are passed through unchanged.
		map.put("type", String.valueOf(type));
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			// Cleared first so a reused instance never mixes old and new hours; if the data then
			// fails to parse as an array, the list stays empty.
			mTimeList.clear();
			// 小时数组，如 [9,10,14,20]
			JSONArray mJsonArray = new JSONArray(result);
			for (int i = 0; i < mJsonArray.length(); i++) {
				// optInt turns a non-numeric entry into 0 rather than failing, so [9,"x"] gives
				// [9,0].
				mTimeList.add(mJsonArray.optInt(i));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Requests a paged list of GameKaiFuKaiCeBean entries from the "Games" module's "getOpenGame"
 * method. getParams always sends start, size and time. It adds gid only for a non-empty gameId,
 * and time_slot only after setTimeSlot has set a value of 0 or more. parseSuccessData rebuilds
 * mGameKaiFuKaiCeBeanList from the returned JSON array.
 */
package com.sysavik.speed.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProtocolGetGameKaiFuKaiCe extends ProtocolBaseSign {

	private String gameId;
	private int start;
	private int size;
	private int time;
	/**
	 * -1 means no time_slot is sent. setTimeSlot must be called before getParams runs for a value
	 * to take effect.
	 */
	private int timeSlot = -1;
	public ArrayList<GameKaiFuKaiCeBean> mGameKaiFuKaiCeBeanList = new ArrayList<GameKaiFuKaiCeBean>();

	public ProtocolGetGameKaiFuKaiCe(Context context, String gameId, int start,
			int size, int time, ResponseListener responseListener) {
		super(context, responseListener);
		this.gameId = gameId;
		this.start = start;
		this.size = size;
		this.time = time;
	}

	@Override
	protected String getApiModule() {
		return "Games";
	}

	@Override
	protected String getApiMethod() {
		return "getOpenGame";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(gameId)) {
			map.put("gid", gameId);
		}
		map.put("start", String.valueOf(start));
		map.put("size", String.valueOf(size));
		map.put("time", String.valueOf(time));
		if (timeSlot > -1) {//开测日期特殊筛选
			map.put("time_slot", String.valueOf(timeSlot));
		}
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			// Because the list is emptied before parsing, a failed parse leaves it empty.
			mGameKaiFuKaiCeBeanList.clear();
			JSONArray mJsonArray = new JSONArray(result);
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					GameKaiFuKaiCeBean mGameKaiFuKaiCeBean = new GameKaiFuKaiCeBean(
							mJsonArray.optJSONObject(i));
					mGameKaiFuKaiCeBeanList.add(mGameKaiFuKaiCeBean);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setTimeSlot(int timeSlot) {
		this.timeSlot = timeSlot;
	}
}

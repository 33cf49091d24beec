/*
 * Fetches a page of activities for one game using the "Game/getGameActivity" action through
 * ProtocolBase. generateParams sends gameId, start and size in a one-element request array.
 * parseResult reads a one-element reply and, on state 200, rebuilds mActivityBeanList, tagging
 * each ActivityBean with the requested gameId. It then returns the list in a KeyValuePair keyed by
 * 200.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.ActivityBean;
import com.sysavik.speed.network.KeyValuePair;
import com.sysavik.speed.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolGetGameActivity extends ProtocolBase {

	private final String action = "Game/getGameActivity";

	public ArrayList<ActivityBean> mActivityBeanList = new ArrayList<ActivityBean>();

	private int start;
	private int size;
	private String gameId;

	public ProtocolGetGameActivity(Context context, String gameId,
			int start, int size, ProtocolListener listener) {
		super(context, listener);
		this.start = start;
		this.size = size;
		this.gameId = gameId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray mArray = new JSONArray();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gameId", gameId);
			jsonObject.put("start", start);
			jsonObject.put("size", size);

			JSONObject paramObject = new JSONObject();
			paramObject.put("action", action);
			paramObject.put("params", jsonObject);

			mArray.put(paramObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mArray;
	}

	@Override
	public Object parseResult(JSONArray result) {
		if (result != null && result.length() == 1) {
			JSONObject mObject = result.optJSONObject(0);
			int state = mObject.optInt("state");
			// The list is cleared for any one-element reply, even one whose state is not 200, so
			// such a reply leaves it empty.
			mActivityBeanList.clear();
			if (state == 200) {
				JSONArray mJsonArray = mObject.optJSONArray("data");
				// A state-200 reply with no data array still counts as success and returns the
				// empty list.
				if (mJsonArray != null) {
					for (int i = 0; i < mJsonArray.length(); i++) {
						ActivityBean mActivityBean = new ActivityBean(mJsonArray.optJSONObject(i));
						mActivityBean.gameId = gameId;
						mActivityBeanList.add(mActivityBean);
					}
				}
				return new KeyValuePair<Integer, ArrayList<ActivityBean>>(200,
						mActivityBeanList);
			}
		}
		return ERROR;
	}
}

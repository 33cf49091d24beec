/*
 * Requests a ranked game list with the "Game/getRank" action through ProtocolBase. generateParams
 * wraps the app version code, a fixed rankType of 6, and the start and size paging values into a
 * one-element request array. parseResult turns a matching one-element reply into a list of
 * BaseGameInfoBean. A successful parse both stores the list in mGameBeanList and returns it inside
 * a KeyValuePair keyed by 200.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.KeyValuePair;
import com.sysavik.speed.network.ProtocolBase;
import com.sysavik.speed.utils.CommonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetEveryoneDownload extends ProtocolBase {
	public ArrayList<BaseGameInfoBean> mGameBeanList;

	private String action = "Game/getRank";
	private JSONArray dataArray;

	private int start;
	private int size;

	public ProtocolGetEveryoneDownload(Context context, int type, int start,
			int size, ProtocolListener listener) {
		super(context, listener);
		this.start = start;
		this.size = size;
	}

	public ProtocolGetEveryoneDownload(Context context, int start, int size,
			ProtocolListener listener) {
		super(context, listener);
		this.start = start;
		this.size = size;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray mJsonArray = new JSONArray();

		JSONObject mJsonObject = new JSONObject();
		JSONObject paramObject = new JSONObject();
		try {
			mJsonObject.put("action", action);
			paramObject.put("version", CommonHelper.getVersionCode(context));
			paramObject.put("rankType", 6);
			paramObject.put("start", start);
			paramObject.put("size", size);
			mJsonObject.put("params", paramObject);

			mJsonArray.put(mJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return mJsonArray;
	}

	@Override
	public Object parseResult(JSONArray result) {
		JSONObject mObject;
		// ERROR is returned when the reply does not have exactly one element, when its state is not
		// 200, or when its data is not an array.
		if (result != null && result.length() == 1) {
			mObject = result.optJSONObject(0);
			int state = mObject.optInt("state");
			if (state == 200) {
				dataArray = mObject.optJSONArray("data");
				if (dataArray == null) {
					return ERROR;
				}
				// A fresh list is built on each successful parse, so earlier results are replaced
				// rather than extended.
				mGameBeanList = new ArrayList<BaseGameInfoBean>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jsonObject = dataArray.optJSONObject(i);
					mGameBeanList.add(new BaseGameInfoBean(jsonObject));
				}
				return new KeyValuePair<Integer, ArrayList<BaseGameInfoBean>>(
						200, mGameBeanList);
			}
		}
		return ERROR;
	}

}

/*
 * Fetches a page of games for one topic id from the "Games" module's "getTopicGame" method.
 * parseSuccessData expects a JSON object and appends one BaseGameInfoBean per element of its
 * "list" array to mBeans. A missing list still counts as success.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolGetSubjectGames extends ProtocolBaseSign {

	public ArrayList<BaseGameInfoBean> mBeans = new ArrayList<BaseGameInfoBean>();

	private String topicId;
	private int start;
	private int size;

	public ProtocolGetSubjectGames(Context context, String topicId, int start,
			int size, ResponseListener responseListener) {
		super(context, responseListener);
		this.topicId = topicId;
		this.start = start;
		this.size = size;
	}

	@Override
	protected String getApiModule() {
		return "Games";
	}

	@Override
	protected String getApiMethod() {
		return "getTopicGame";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		// topic_id is put as given, with no check for null or empty.
		map.put("topic_id", topicId);
		map.put("start", String.valueOf(start));
		map.put("size", String.valueOf(size));
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			JSONObject mObject = new JSONObject(result);
			if (mObject != null) {
				JSONArray mJsonArray = mObject.optJSONArray("list");
				if (mJsonArray != null) {
					// optJSONObject returns null for a non-object element, and that null goes to
					// BaseGameInfoBean.
					for (int i = 0; i < mJsonArray.length(); i++) {
						BaseGameInfoBean mGameInfoBean = new BaseGameInfoBean(
								mJsonArray.optJSONObject(i));
						mBeans.add(mGameInfoBean);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Serves the rank-6 game list from a cached source. ProtocolGetBaseWithCache is handed a
 * ProtocolGetEveryoneDownload for the first five entries (start 0, size 5), and getAction names a
 * resource that includes getChannelName(). parseResult fills mRecommendGames from a one-element
 * reply whose state is 200.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.KeyValuePair;
import com.sysavik.speed.network.ProtocolGetBaseWithCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolGetEveryoneDownloadCache extends ProtocolGetBaseWithCache {
	public ArrayList<BaseGameInfoBean> mRecommendGames = new ArrayList<BaseGameInfoBean>();

	public ProtocolGetEveryoneDownloadCache(Context context,
			ProtocolCacheListener listener) {
		super(context, listener);
		setProtocolBase(new ProtocolGetEveryoneDownload(context, 0, 5, null));
	}

	@Override
	public String getAction() {
		// For a channel name "abc" this yields "Game/abc_getRank_6.json". The 6 matches the
		// rankType the wrapped request sends.
		return "Game/" + getChannelName() + "_getRank_6.json";
	}

	@Override
	public Object parseResult(JSONArray result) {
		JSONObject mObject;
		if (result != null && result.length() == 1) {
			mObject = result.optJSONObject(0);
			int state = mObject.optInt("state");
			if (state == 200) {
				JSONArray jsonArray = mObject.optJSONArray("data");
				// A missing or empty data array counts as ERROR here. The uncached request accepts
				// an empty one.
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						mRecommendGames.add(new BaseGameInfoBean(jsonArray
								.optJSONObject(i)));
					}
					return new KeyValuePair<Integer, Object>(state,
							mRecommendGames);
				}
			}
		}
		return ERROR;
	}
}

/*
 * Retrieves a page of gift entries for one game from the "Games" module's "getGiftList" method,
 * sending the user id, gid, start and size as strings. parseSuccessData expects a JSON array and
 * rebuilds mGameGiftBeanList with one GameGiftBean per element.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.GameGiftBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProtocolGetGameGift extends ProtocolBaseSign {

	private String gameId;
	private int start;
	private int size;
	public ArrayList<GameGiftBean> mGameGiftBeanList = new ArrayList<GameGiftBean>();

	public ProtocolGetGameGift(Context context, String gameId, int start,
			int size, ResponseListener responseListener) {
		super(context, responseListener);
		this.gameId = gameId;
		this.start = start;
		this.size = size;
	}

	@Override
	protected String getApiModule() {
		return "Games";
	}

	@Override
	protected String getApiMethod() {
		return "getGiftList";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mid", UserManager.getInst().getUserId());
		map.put("gid", gameId);
		// Paging values are sent as decimal strings, so start 20 and size 10 become "20" and "10".
		map.put("start", String.valueOf(start));
		map.put("size", String.valueOf(size));
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			// Because the list is cleared before parsing, a reply that fails to parse leaves it
			// empty rather than holding the previous page.
			mGameGiftBeanList.clear();
			JSONArray mJsonArray = new JSONArray(result);
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					GameGiftBean mGameGiftBean = new GameGiftBean(
							mJsonArray.optJSONObject(i));
					mGameGiftBeanList.add(mGameGiftBean);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

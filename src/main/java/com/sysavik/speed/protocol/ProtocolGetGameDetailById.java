/*
 * Looks up one game through the "Games" module's "getGameInfoById" method, sending the id as gid.
 * The returned string is parsed as a JSON object into mDownloadGameNeedBean, which callers read
 * after success.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolGetGameDetailById extends ProtocolBaseSign {

	private String gameId;
	public DownloadGameNeedChannelBean mDownloadGameNeedBean;

	public ProtocolGetGameDetailById(Context context,
			String gameId, ResponseListener responseListener) {
		super(context, responseListener);
		this.gameId = gameId;
	}

	@Override
	protected String getApiModule() {
		return "Games";
	}

	@Override
	protected String getApiMethod() {
		return "getGameInfoById";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		// gid is put as given with no emptiness check, unlike the optional gid in
		// ProtocolGetGameKaiFuKaiCe.
		map.put("gid", gameId);
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			JSONObject mJsonObject = new JSONObject(result);
			mDownloadGameNeedBean = new DownloadGameNeedChannelBean(mJsonObject);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

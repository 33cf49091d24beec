package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 普通游戏详情，游戏id以gid发送，结果保存在mNormalGameDetailBean
 */
public class ProtocolNormalGameDetail extends ProtocolBaseSign {

	private String gameId;
	public NormalGameDetailBean mNormalGameDetailBean;

	public ProtocolNormalGameDetail(Context context, String gameId, ResponseListener responseListener) {
		super(context, responseListener);
		this.gameId = gameId;
	}

	@Override
	protected String getApiModule() {
		return "Games";
	}

	@Override
	protected String getApiMethod() {
		return "getGameDetail";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gid", gameId);
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			mNormalGameDetailBean = new NormalGameDetailBean(jsonObject);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Reuses the request of ProtocolGetGameDetailById and only swaps the parsing, so the same game
 * detail reply lands in a NormalGameDetailBean.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.game.NormalGameDetailBean;

import org.json.JSONObject;

/**
 * 普通游戏详情: 与ProtocolGetGameDetailById同一接口，结果保存在mNormalGameDetailBean
 */
public class ProtocolNormalGameDetail extends ProtocolGetGameDetailById {

	public NormalGameDetailBean mNormalGameDetailBean;

	public ProtocolNormalGameDetail(Context context, String gameId, ResponseListener responseListener) {
		super(context, gameId, responseListener);
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Any JSON or bean construction error returns false before the assignment, keeping the
			// previous bean.
			mNormalGameDetailBean = new NormalGameDetailBean(jsonObject);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Fetches comments for a reference id through the "Comment" module's "getComment" method, sending
 * type 1, refId, start, size and the UserManager user id, all as strings. parseSuccessData parses
 * the returned string as a JSON object into mCommentBean.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolGetGameComments extends ProtocolBaseSign {

	private String refId;
	private int start;
	private int size;
	public CommentBean mCommentBean;

	public ProtocolGetGameComments(Context context, String refId,
			int start, int size, ResponseListener responseListener) {
		super(context, responseListener);
		this.refId = refId;
		this.start = start;
		this.size = size;
	}

	@Override
	protected String getApiModule() {
		return "Comment";
	}

	@Override
	protected String getApiMethod() {
		return "getComment";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		// type is 1 here, while ProtocolGetGameActivityComments sends 3 to an action of the same
		// name.
		map.put("type", String.valueOf(1));
		map.put("refId", refId);
		map.put("start", String.valueOf(start));
		map.put("size", String.valueOf(size));
		map.put("mid", UserManager.getInst().getUserId());
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			mCommentBean = new CommentBean(jsonObject);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

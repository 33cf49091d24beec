/*
 * Fetches comments for one reference id via the "Comment/getComment" action through ProtocolBase,
 * sending type 3, refId, the paging values and the user id from UserManager. parseResult tells
 * three outcomes apart. State 200 builds mCommentBean from the data object. Any other state
 * returns that state with the reply's msg text. A missing or multi-element reply returns ERROR.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.KeyValuePair;
import com.sysavik.speed.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetGameActivityComments extends ProtocolBase {
	public CommentBean mCommentBean;

	private String refId;
	private String action = "Comment/getComment";

	private int start;
	private int size;

	public ProtocolGetGameActivityComments(Context context, String refId,
			int start, int size, ProtocolListener listener) {
		super(context, listener);
		this.refId = refId;
		this.start = start;
		this.size = size;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("type", 3);
			paramObject.put("refId", refId);
			paramObject.put("start", start);
			paramObject.put("size", size);
			paramObject.put("uid", UserManager.getInst().getUserId());

			jsonObject.put("action", action);
			jsonObject.put("params", paramObject);
			jsonArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	@Override
	public Object parseResult(JSONArray result) {
		if (result != null && result.length() == 1) {
			JSONObject mObject = result.optJSONObject(0);
			int state = mObject.optInt("state");
			if (state == 200) {
				// If data is absent or not an object, optJSONObject gives null, and that null is
				// passed to CommentBean.
				JSONObject jsonObject = mObject.optJSONObject("data");

				mCommentBean = new CommentBean(jsonObject);
				return new KeyValuePair<Integer, CommentBean>(200, mCommentBean);
			}
			// A reply with state 401 and msg "x", for example, returns KeyValuePair(401, "x") and
			// leaves mCommentBean unchanged.
			return new KeyValuePair<Integer, String>(state,
					mObject.optString("msg"));
		}
		return ERROR;
	}

}

/*
 * Requests one comment and its replies by id for the current user, and on success parses the data
 * object into mComments, which callers then read from this instance.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论详情：一条评论及其全部回复，结果保存在mComments
 */
public class ProtocolGetCommentDetail extends ProtocolBaseSign {

	private String commentId;
	public CommentBean.Comments mComments;

	public ProtocolGetCommentDetail(Context context, String commentId, ResponseListener responseListener) {
		super(context, responseListener);
		this.commentId = commentId;
	}

	@Override
	protected String getApiModule() {
		return "Comment";
	}

	@Override
	protected String getApiMethod() {
		return "getCommentDetail";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("comment_id", commentId);
		// The user id is read when getParams runs, not at construction, so it reflects whoever is
		// signed in at send time.
		map.put("mid", UserManager.getInst().getUserId());
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		// data与评论列表中的一项相同
		try {
			JSONObject jsonObject = new JSONObject(result);
			// If the data isn't a JSON object the exception is caught, false is returned and
			// mComments keeps its earlier value, null on a first call.
			mComments = new CommentBean.Comments(jsonObject);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

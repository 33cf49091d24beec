/*
 * Posts a new game comment or a reply to Comment/addComment, sending the target id, the parent
 * comment id and the text along with the signed-in user's id; the reply body is ignored, so
 * success is decided by the base class.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 发表评论/回复评论，pid为被回复的评论id(评论游戏时为空)，返回内容不解析
 */
public class ProtocolSubmitComment extends ProtocolBaseSign {

	private String refId;
	private String pid;
	private String content;

	public ProtocolSubmitComment(Context context, String refId, String pid, String content,
			ResponseListener responseListener) {
		super(context, responseListener);
		this.refId = refId;
		this.pid = pid;
		this.content = content;
	}

	@Override
	protected String getApiModule() {
		return "Comment";
	}

	@Override
	protected String getApiMethod() {
		return "addComment";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		// 与Comment/getComment相同，游戏评论type为1
		map.put("type", String.valueOf(1));
		map.put("refId", refId);
		map.put("pid", pid);
		map.put("content", content);
		// The user id is read from UserManager when getParams runs, not when this object is
		// constructed.
		map.put("mid", UserManager.getInst().getUserId());
		return map;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		return true;
	}
}

/*
 * Sends a praise for one comment by the given user to Comment/doPraise and stores the praise count
 * from the reply in mPraise.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论，点赞
 */
public class ProtocolCommentRraise extends ProtocolBaseSign {
    /**
     * Holds praise_num from the reply, or 0 when that field is absent or not a number.
     */
    public int mPraise;

    private String userId;
    private String commentId;

    /**
     * The user id is supplied by the caller here rather than read from UserManager.
     */
    public ProtocolCommentRraise(Context context, String userId, String commentId, ProtocolBaseSign.ResponseListener listener) {
        super(context, listener);
        this.userId = userId;
        this.commentId = commentId;
    }

    @Override
    protected String getApiModule() {
        return "Comment";
    }

    @Override
    protected String getApiMethod() {
        return "doPraise";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mid", userId);
        map.put("comment_id", commentId);
        return map;
    }

    /**
     * When the body is not a JSON object, returns false and leaves mPraise unchanged.
     */
    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject != null) {
                mPraise = jsonObject.optInt("praise_num");
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Submits text feedback to User/submitFeedback, tagged with the related id, the current user's id
 * and the game feedback type. The reply body is ignored.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏详情页，游戏失效 意见反馈
 */
public class ProtocolGameDetailFeedback extends ProtocolBaseSign {
    /**
     * Type codes for submitFeedback; this request always sends TYPE_GAME.
     */
    public static final String TYPE_NORMAL = "1";
    public static final String TYPE_GAME = "2";

    private String relationId;
    private String content;

    public ProtocolGameDetailFeedback(Context context, String relationId, String content,
                                      ResponseListener listener) {
        super(context, listener);
        this.relationId = relationId;
        this.content = content;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "submitFeedback";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("relation_id", relationId);
        map.put("type", TYPE_GAME);
        map.put("content", content);
        map.put("mid", UserManager.getInst().getUserId());
        return map;
    }

    /**
     * Any success body counts as success; nothing is read from it.
     */
    @Override
    protected boolean parseSuccessData(String jsonString) {
        return true;
    }
}

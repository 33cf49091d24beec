/*
 * Sends a reminder click to Home/ClickKaiFuKaiCeRemind, where tag tells which choice was made.
 * Only for tag 1 does the request also name the entry, game and type. For that tag, the reply's
 * state is stored and passed to KaiFuKaiCeObserver so that registered parties learn the new
 * status.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.KaiFuKaiCeObserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 点击提醒我/不感兴趣接口
 */
public class ProtocolClickKaiFuKaiCeRemind extends ProtocolBaseSign {
    /**
     * Written only when tag is 1; for any other tag it stays 0.
     */
    public int mCurrentStatus;
    private String kfkcId;
    private String gameId;
    private String type;
    //标识，点击了提醒我 还是 不感兴趣
    private int tag;

    public ProtocolClickKaiFuKaiCeRemind(Context context, int tag, String gameId, String
            kfkcId, String type, ResponseListener listener) {
        super(context, listener);
        this.gameId = gameId;
        this.kfkcId = kfkcId;
        this.type = type;
        this.tag = tag;
    }

    @Override
    protected String getApiModule() {
        return "Home";
    }

    @Override
    protected String getApiMethod() {
        return "ClickKaiFuKaiCeRemind";
    }

    /**
     * mid and tag are always sent. type, gid and kfkcId are sent only when tag is 1, so any other
     * tag sends just the user id and the tag.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        UserManager userManager = UserManager.getInst();
        map.put("mid", userManager.getUserId());
        map.put("tag", String.valueOf(tag));
        if (1 == tag) {
            map.put("type", type);
            map.put("gid", gameId);
            map.put("kfkcId", kfkcId);
        }
        return map;
    }

    /**
     * Only tag 1 reads the body: mCurrentStatus takes "state" (0 when absent), and observers are
     * notified for kfkcId and gameId with that status. Other tags succeed without reading the body.
     */
    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            if (tag == 1) {
                JSONObject jsonObject = new JSONObject(jsonString);
                mCurrentStatus = jsonObject.optInt("state");
                KaiFuKaiCeObserver.getInstance().dispatchKaiFuKaiCe(kfkcId, gameId, mCurrentStatus);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

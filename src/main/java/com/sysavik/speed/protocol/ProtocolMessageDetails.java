/*
 * Asks the Home module's getMsgDetail method for one message and, once the base class hands over
 * the success data, turns that JSON object into a MessageDetailsBean kept in mData for the
 * listener to read.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.MessageDetailsBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息详情：按消息id取标题、时间、内容和可点击的标签。
 */
public class ProtocolMessageDetails extends ProtocolBaseSign {

    private String userId;
    private String messageId;

    /**
     * 解析成功前为 null。
     */
    public MessageDetailsBean mData;

    public ProtocolMessageDetails(Context context, String userId,
            String messageId, ResponseListener listener) {
        super(context, listener);
        this.userId = userId;
        this.messageId = messageId;
    }

    @Override
    protected String getApiModule() {
        return "Home";
    }

    @Override
    protected String getApiMethod() {
        return "getMsgDetail";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // The user id goes out under the key mid, the same key ProtocolSubmitComment uses for the
        // current user.
        map.put("mid", userId);
        // 与 Home/msgTj 一样，消息id用 relId
        map.put("relId", messageId);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // A reply that is not a JSON object throws, is logged and returns false, and mData
            // keeps whatever it held before.
            mData = new MessageDetailsBean(json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

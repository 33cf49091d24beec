/*
 * Sends a feedback entry to the User module's submitFeedback method through the signed base
 * request. The constructor captures every field, and getParams turns them into string form
 * parameters.
 */
package com.sysavik.speed.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class ProtocolFeedback extends ProtocolBaseSign {

    private String mid;

    private int type;

    //手机号
    private String mobile;

    //反馈内容
    private String content;

    private String resIds;

    public ProtocolFeedback(Context context, String mid, int type, String content, String mobile, String resIds, ResponseListener listener) {
        super(context, listener);
        this.mid = mid;
        this.type = type;
        this.mobile = mobile;
        this.content = content;
        this.resIds = resIds;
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
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        // The type is sent as decimal text, e.g. 3 becomes "3".
        params.put("type", String.valueOf(type));
        params.put("mobile", mobile);
        params.put("content", content);
        // resIds is left out entirely when it is null or empty, so the server sees no key rather
        // than a blank value. The other four keys are put even when their values are null.
        if (!TextUtils.isEmpty(resIds)) {
            params.put("resIds", resIds);
        }
        return params;
    }

    @Override
    protected boolean parseSuccessData(String succBizData) {
        // Any success body is accepted without being read.
        return true;
    }
}

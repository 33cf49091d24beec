/*
 * Fetches one activity's details from the Activity/ActivityDetails action, keyed by the current
 * user's id and the given activityId. checkState parses the handler data into mData only when the
 * handler code is 200. buildResultData then hands that same bean back as the result.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.ActivityDetailsBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBase;
import com.sysavik.speed.network.ProtocolStateBase;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description: 活动详情
 */

public class ProtocolActivityDetails extends ProtocolStateBase {

    private final String path = "Activity/ActivityDetails";
    public ActivityDetailsBean mData;

    private String activityId;

    public ProtocolActivityDetails(Context context,String activityId ,ProtocolBase.ProtocolListener listener) {
        super(context, listener);
        this.activityId = activityId;
    }

    /**
     * A non-200 code returns true without parsing, so mData keeps its previous value. A 200 whose
     * data is not a JSON object returns false.
     */
    @Override
    protected boolean checkState(int handlerCode, String handlerMsg, String handlerData) {
        if (handlerCode != 200) {
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(handlerData);
            mData = new ActivityDetailsBean(jsonObject);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * The map holds userId, taken from UserManager when this is called, and the activityId passed
     * to the constructor.
     */
    @Override
    protected HashMap<String, String> loadCache() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", UserManager.getInst().getUserId());
        param.put("activityId", activityId);
        return param;
    }

    @Override
    protected Object buildResultData() {
        return mData;
    }

    @Override
    protected String getActionName() {
        return path;
    }
}

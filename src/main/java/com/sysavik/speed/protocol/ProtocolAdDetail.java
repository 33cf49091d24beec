/*
 * Parses the ad-slot reply for the position given to the parent request and saves it through the
 * welcome-ad helper; building the request is left to the parent.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.utils.WelcomeAdUtils;

import org.json.JSONObject;

/**
 * 广告位接口
 */

public class ProtocolAdDetail extends ProtocolAD {

    public ProtocolAdDetail(Context context, int position, ProtocolBaseSign.ResponseListener listener) {
        super(context, position, listener);
    }

    @Override
    protected boolean parseSuccessData(String succBizData) {
        // Any failure, whether parsing the body or saving the ad, is caught and reported as false,
        // so a malformed body never throws to the caller.
        try {
            JSONObject data = new JSONObject(succBizData);
            if (data != null) {
                WelcomeAdUtils.saveWelcomeAd(context, data);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

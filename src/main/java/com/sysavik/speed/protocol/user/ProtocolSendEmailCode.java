/*
 * Asks the "User" module's sendEmailCode call to send a code to the given email address. On
 * success it keeps the reply's "result" string in the public mMsg for the caller to read.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolSendEmailCode extends ProtocolBaseSign {

    private String email;
    public String mMsg;

    public ProtocolSendEmailCode(Context context, String email, ResponseListener listener) {
        super(context, listener);
        this.email = email;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "sendEmailCode";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json != null) {
                // optString yields an empty string when "result" is missing, so mMsg is non-null
                // after any parsed reply. Unparseable text returns false and leaves mMsg as it
                // was.
                mMsg = json.optString("result");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

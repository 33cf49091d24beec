/*
 * Fetches the current user's phone and email info from the "User" module, with only the user id as
 * a parameter. It parses the reply JSON into a PhoneAndEmailState, which callers read from the
 * public field after success.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.bean.PhoneAndEmailState;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolGetPhoneAndEmailInfo extends ProtocolBaseSign {

    /**
     * Stays null until a reply parses. A failed parse leaves any earlier value in place.
     */
    public PhoneAndEmailState mBean;

    public ProtocolGetPhoneAndEmailInfo(Context context,
            ResponseListener listener) {
        super(context, listener);
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "getPhoneAndEmailInfo";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mid", UserManager.getInst().getUserId());
        return map;
    }

    @Override
    protected boolean parseSuccessData(String resultJson) {
        try {
            // Malformed JSON or a throwing bean constructor both end in false, with the exception
            // only printed.
            JSONObject json = new JSONObject(resultJson);
            mBean = new PhoneAndEmailState(json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

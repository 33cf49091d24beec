/*
 * Requests a verification message for a phone number from the "User" module's sendMsg call. The
 * request is tagged with an integer page code, normally one of the PAGE_ constants, that tells the
 * server which flow is asking. The reply's "result" string is kept in mMsg.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolSendMsg extends ProtocolBaseSign {
    private String phone;
    /**
     * The page codes run from 0 to 7. The constructor does not check the range, so any int is sent
     * as given.
     */
    public static final int PAGE_OLD = 0;
    public static final int PAGE_FORGET_PSW_ACTIVITY = 1;
    public static final int PAGE_LOGIN_PHONE_ACTIVITY =2;
    public static final int PAGE_REGISTER_ACTIVITY =3;
    public static final int PAGE_APPLY_MONEY_ACTIVITY =4;
    public static final int PAGE_BIND =5;
    public static final int PAGE_CHANGE =6;
    public static final int PAGE_UNBIND =7;
    public String mMsg;
    private int page;

    public ProtocolSendMsg(Context context, String phone, int page, ResponseListener listener) {
        super(context, listener);
        this.phone = phone;
        this.page = page;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "sendMsg";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Sent as decimal text; for example, PAGE_BIND gives "5".
        map.put("page", String.valueOf(page));
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json != null) {
                // As with the email code request, a missing "result" yields "" rather than null.
                mMsg = json.optString("result");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Reads the phone and email binding state using snake-case keys ("mobile", "bind_phone",
 * "bind_email"), keeping the bind flags as ints that default to 0.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class PhoneAndEmailState {
    public String phoneNum;
    public String email;
    public int bindPhone;
    public int bindEmail;

    public PhoneAndEmailState(JSONObject json) {
        if (json != null) {
            phoneNum = json.optString("mobile");
            email = json.optString("email");
            bindPhone = json.optInt("bind_phone");
            bindEmail = json.optInt("bind_email");
        }
    }
}

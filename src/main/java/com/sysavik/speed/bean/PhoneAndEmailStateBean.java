/*
 * Same shape as PhoneAndEmailState but read from camel-case keys ("phoneNum", "bindPhone",
 * "bindEmail"), so the two classes are not interchangeable for one payload.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class PhoneAndEmailStateBean {

    public String phoneNum;
    public String email;
    public int bindPhone;
    public int bindEmail;

    public PhoneAndEmailStateBean(JSONObject json) {
        if (json != null) {
            phoneNum = json.optString("phoneNum");
            email = json.optString("email");
            bindPhone = json.optInt("bindPhone");
            bindEmail = json.optInt("bindEmail");
        }
    }
}

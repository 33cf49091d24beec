/*
 * Submits a phone number, an email address and a verification code for each to the remote "User"
 * module's bindEmailAndPhone call, tagged with the current user's id from UserManager. On a
 * successful reply it marks the email as bound and stores the new email locally. The reply body
 * itself is not read.
 */
package com.sysavik.speed.protocol.user;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

public class ProtocolBindEmailAndPhone extends ProtocolBaseSign {
    private String phone;
    private String email;
    private String phoneCode;
    private String emailCode;

    public ProtocolBindEmailAndPhone(Context context, String phone,String email, String phoneCode, String emailCode,
                                     ResponseListener listener) {
        super(context, listener);
        this.phone = phone;
        this.email = email;
        this.phoneCode = phoneCode;
        this.emailCode = emailCode;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "bindEmailAndPhone";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // The user id is read when getParams runs, so the id sent is the one current at that
        // moment, not at construction.
        map.put("mid", UserManager.getInst().getUserId());
        map.put("email", email);
        map.put("phone", phone);
        map.put("phoneCode", phoneCode);
        map.put("emailCode", emailCode);
        return map;
    }

    @Override
    protected boolean parseSuccessData(String result) {
        try {
            // Only email state is updated here; the phone passed in is sent to the server but not
            // stored locally.
            UserManager.getInst().updateEmailBind(1);
            UserManager.getInst().updateEmail(email);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

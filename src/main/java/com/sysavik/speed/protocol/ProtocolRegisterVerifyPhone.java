/*
 * Sends the phone number to User/checkPhone and reports availability through the base class's
 * success or failure path; handleResponse runs first to capture the server's explanation into
 * mPhoneInfo, then hands the raw reply on unchanged.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册前检查手机号是否可用。code 1 表示可以注册；其他 code 表示不可用，服务器的 msg 放在
 * mPhoneInfo 里（如 "该手机号已注册"）。
 */
public class ProtocolRegisterVerifyPhone extends ProtocolBaseSign {

    private String phone;

    /**
     * 手机号不可用的说明。网络错误或数据解析出错时为空。
     */
    public String mPhoneInfo;

    public ProtocolRegisterVerifyPhone(Context context, String phone,
            ResponseListener listener) {
        super(context, listener);
        this.phone = phone;
    }

    @Override
    protected String getApiModule() {
        return "User";
    }

    @Override
    protected String getApiMethod() {
        return "checkPhone";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        return map;
    }

    /**
     * mPhoneInfo 要在 listener.onFailure 之前赋值，所以在交给父类处理之前先读出 msg。
     */
    @Override
    protected void handleResponse(int statusCode, String result) {
        // Reset on every response, so a message from an earlier check cannot outlive a later
        // reply.
        mPhoneInfo = null;
        if (statusCode == 200) {
            try {
                JSONObject jb = new JSONObject(result);
                int code = jb.optInt(NAME_CODE);
                // Code 1 and code 2 leave mPhoneInfo null; any other code, including 0 when the
                // code field is missing, copies msg, or "" when msg is absent.
                if (code != 1 && code != 2) {
                    mPhoneInfo = jb.optString(NAME_MSG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.handleResponse(statusCode, result);
    }

    @Override
    protected boolean parseSuccessData(String result) {
        // 成功时只需要 code，不解析 data
        return true;
    }
}

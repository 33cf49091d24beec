package com.sysavik.speed.network;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 请求参数编码: the params JSON as UTF-8, Base64 (no line breaks). The server reverses it.
 */
public class RequestParamEncoder {

    public static String encryptParams(String json) {
        try {
            return Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}

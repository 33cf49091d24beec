package com.sysavik.speed.network;

import com.sysavik.speed.utils.CommonHelper;

/**
 * 请求签名: MD5 (lower-case hex) of the sorted query string with its salt.
 */
public class SignUtil {

    public static String sign(String text) {
        return CommonHelper.getMD5(text);
    }
}

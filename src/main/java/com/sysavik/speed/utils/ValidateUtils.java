package com.sysavik.speed.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验. isMobileNumber, isPhone and isPhoneNumber all accept an 11-digit mainland mobile
 * number starting with 1 and a second digit 3-9, e.g. "13812345678".
 */
public class ValidateUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobileNumber(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    public static boolean isPhone(String str) {
        return isMobileNumber(str);
    }

    public static boolean isPhoneNumber(String str) {
        return isMobileNumber(str);
    }

    /** e.g. "a.b@example.com" */
    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}

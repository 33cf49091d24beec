// Stand-in for Umeng's UMADplus (absent from analytics 6.1.4): hands each tracked event on to
// the real MobclickAgent.onEvent(Context, String, Map<String,String>), values turned into strings.
package com.umeng.analytics.dplus;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMADplus {

    public static void track(Context context, String eventName, Map<String, Object> properties) {
        Map<String, String> values = new HashMap<>();
        if (properties != null) {
            for (Map.Entry<String, Object> e : properties.entrySet()) {
                // Null values are left out rather than sent as the text "null".
                if (e.getKey() != null && e.getValue() != null) {
                    values.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        MobclickAgent.onEvent(context, eventName, values);
    }
}

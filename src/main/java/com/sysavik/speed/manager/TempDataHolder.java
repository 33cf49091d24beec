/*
 * Passes a string from one place to another exactly once. put stores it under a key, and take
 * returns it and removes it, so a second take of the same key returns null, as does a take of a
 * key never put.
 */
package com.sysavik.speed.manager;

import java.util.HashMap;
import java.util.Map;

public class TempDataHolder {
    private static TempDataHolder instance;
    private Map<String, String> dataMap;


    public TempDataHolder() {
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
    }

    public static TempDataHolder getInstance() {
        synchronized (TempDataHolder.class) {
            if (instance == null) {
                instance = new TempDataHolder();
            }
        }
        return instance;
    }

    public String take(String key) {
        String value = dataMap.get(key);
        // 获取一次即删除
        dataMap.remove(key);
        return value;
    }

    public void put(String key, String value) {
        dataMap.put(key, value);
    }


}

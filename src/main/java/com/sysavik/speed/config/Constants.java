/*
 * Shares one mutable static, the latest search method, across the process.
 */
package com.sysavik.speed.config;

public class Constants {

    /** 最近一次搜索的方式 */
    public static int SEARCH_FLAG;
}

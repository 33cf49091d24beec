package com.sysavik.speed;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sysavik.speed";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jsgw01";
  public static final int VERSION_CODE = 20190531;
  public static final String VERSION_NAME = "5.2.1";
}

package com.sysavik.speed;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name used for JPush message delivery, prefixed with the application id.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.sysavik.speed.permission.JPUSH_MESSAGE";
  }
}

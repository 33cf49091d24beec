package com.sysavik.speed.network;

/**
 * 优先级定义
 */
public class PRIORITY {
    /**
     * 具有最高优先级
     */
    public static final int PRIORITY_MOST = 0x0010;
    /**
     * 比medium和low高
     */
    public static final int PRIORITY_HIGH = 0x0008;
    /**
     * 比low高，比high低
     */
    public static final int PRIORITY_MEDIUM = 0x0004;
    /**
     * 最低优先级
     */
    public static final int PRIORITY_LOW = 0x0002;
}

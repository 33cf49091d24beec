/*
 * A plain holder for an installed app's name, package and version, filled in directly by callers.
 */
package com.sysavik.speed.bean;

/**
 * 手机本地app信息的实体类
 *
 */

public class LocalAppInfo {
	public int is_jiasu;
	public int versionCode;
	public String versionName;
	public String packageName;
	public String appName;
}

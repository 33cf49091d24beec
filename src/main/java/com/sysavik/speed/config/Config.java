package com.sysavik.speed.config;

/**
 * 服务器地址. Read from the system properties "speed.base_url" and "speed.image_server",
 * pointing at this machine by default. No trailing "/".
 */
public class Config {

    public static String BASE_URL = System.getProperty("speed.base_url", "http://127.0.0.1:8080");

    public static String IMAGE_SERVER = System.getProperty("speed.image_server", BASE_URL);
}

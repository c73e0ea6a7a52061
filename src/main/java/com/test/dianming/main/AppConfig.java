/*
 * Holds a compile-time default server host name as a constant.
 */
package com.test.dianming.main;

public class AppConfig {

    /**
     * 默认服务器域名
     */
    public static final String DEFAULT_URL = "dianming.example.com";
}

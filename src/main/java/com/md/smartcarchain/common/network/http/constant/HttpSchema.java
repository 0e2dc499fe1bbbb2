package com.md.smartcarchain.common.network.http.constant;

/**
 * Http协议
 */
public class HttpSchema {
    // 超文本传输协议
    public static final String HTTP = "http://";
    // 安全超文本传输协议
    public static final String HTTPS = "https://";
}

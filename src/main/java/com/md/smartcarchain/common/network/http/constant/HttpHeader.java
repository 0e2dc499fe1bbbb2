/*
 * Holds standard HTTP header names as string constants, each with a note on its meaning, for code
 * that builds or reads request headers.
 */
package com.md.smartcarchain.common.network.http.constant;

public class HttpHeader {
    /**告诉服务器客户端能够处理的返回内容的类型*/
    public final static String HTTP_HEADER_ACCEPT = "Accept";
    /**HTTP BODY体的MD5值*/
    public final static String HTTP_HEADER_CONTENT_MD5 = "Content-MD5";
    /**HTTP BODY体的内容类型*/
    public final static String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
    /**HTTP请求时间*/
    public final static String HTTP_HEADER_DATE = "Date";
    /**程序的标志*/
    public final static String HTTP_HEADER_USER_AGENT = "User-Agent";
}

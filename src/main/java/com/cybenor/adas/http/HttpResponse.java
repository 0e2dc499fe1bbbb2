package com.cybenor.adas.http;

import java.io.InputStream;

/**
 * 请求结果
 */
public class HttpResponse {
    public int responseCode;
    public InputStream inputStream;
    public InputStream errorStream;
    public Exception exception;
}

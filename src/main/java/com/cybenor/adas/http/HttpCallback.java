package com.cybenor.adas.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求回调，进度在主线程上报
 */
public abstract class HttpCallback {
    static Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(HttpResponse response);

    public abstract void onFailure(HttpResponse response);

    /**
     * 上传进度：已发送字节数与文件总字节数，在主线程上报
     */
    public void reportProgress(long uploaded, long total) {
    }

    public abstract static class TextCallback extends HttpCallback {
    }

    public abstract static class ByteCallback extends HttpCallback {
    }
}

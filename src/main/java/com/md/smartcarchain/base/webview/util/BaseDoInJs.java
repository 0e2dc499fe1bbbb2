package com.md.smartcarchain.base.webview.util;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Sends the app's messages to the H5 page shown in webView: each message is a JSON string handed
 * to the page's callHandler function.
 */
public class BaseDoInJs {
    protected WebView webView;

    public void callHandler(String json, ValueCallback<String> callback) {
        if (webView != null) {
            webView.evaluateJavascript("javascript:callHandler(" + JSONObject.quote(json) + ")", callback);
        }
    }

    public String getJson(Object object) {
        return JsonUtil.getJson(object);
    }
}

package com.md.smartcarchain.base.webview.util;

/**
 * The app's JS bridge setup: App registers which class does the app's side (the methods the H5
 * pages call) and which one sends the app's messages to the pages (a BaseDoInJs).
 */
public final class JsBridge {
    private static Class<?> baseDoInApp;
    private static Class<?> baseDoInJs;

    private JsBridge() {
    }

    public static void initBaseDoInApp(Class<?> doInApp) {
        baseDoInApp = doInApp;
    }

    public static void initBaseDoInJs(Class<?> doInJs) {
        baseDoInJs = doInJs;
    }
}

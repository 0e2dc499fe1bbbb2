package com.md.smartcarchain.base.webview.util;

/**
 * The app's JS bridge setup: App names which class does the app's side (the methods the H5
 * pages call) and which one sends the app's messages to the pages (a BaseDoInJs). Nothing is kept:
 * the H5 screens join their bridge themselves.
 */
public final class JsBridge {
    private JsBridge() {
    }

    public static void initBaseDoInApp(Class<?> doInApp) {
    }

    public static void initBaseDoInJs(Class<?> doInJs) {
    }
}

package com.md.smartcarchain.base.webview.shop;

/**
 * The app's side of the shop pages' JS bridge, registered by App through JsBridge.initBaseDoInApp.
 */
public class ShopDoInApp {
}

package com.md.smartcarchain.base.webview.shop;

import com.md.smartcarchain.base.webview.util.DoInJs;

/**
 * The messages the app sends to the shop pages, registered by App through JsBridge.initBaseDoInJs.
 */
public class ShopDoInJs extends DoInJs {
}

package com.md.smartcarchain.base.sanfang

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The link handling of the partner service platform's pages (MHDX5WebViewActivity, named by the
 * home banner): web links open in the page, other links (phone, maps, partner apps) go to the app
 * that handles them, and are dropped when there is none.
 */
class ServicesX5WebControl : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false
        }
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }
}

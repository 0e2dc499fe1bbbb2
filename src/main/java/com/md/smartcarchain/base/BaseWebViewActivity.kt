package com.md.smartcarchain.base

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView

import com.md.smartcarchain.presenter.H5Helper
import com.md.smartcarchain.presenter.viewinter.H5View

/**
 * A screen around one WebView for the app's H5 pages: JavaScript on, this activity bound as the
 * page's "android" object (its @JavascriptInterface methods), the H5Helper clients, and the file
 * chooser results handed back to the page.
 */
abstract class BaseWebViewActivity : BaseActivity(), H5View {
    var mWebView: WebView? = null
    lateinit var mH5Helper: H5Helper
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mUploadMessages: ValueCallback<Array<Uri>>? = null

    abstract fun getWebView(): WebView

    override fun initView() {
        mWebView = getWebView()
        mH5Helper = H5Helper(this, this)
        initWebView(mWebView)
        mH5Helper.adaptationWebView(mWebView)
    }

    override fun initData() {
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun initWebView(web: WebView?) {
        if (web == null) return
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.settings.useWideViewPort = true
        web.settings.loadWithOverviewMode = true
        web.addJavascriptInterface(this, JS_NAME)
    }

    fun loadUrl(url: String?) {
        if (url != null) {
            mWebView?.loadUrl(url)
        }
    }

    fun reloadUrl() {
        mWebView?.reload()
    }

    /** Back in the page's history, or out of the screen from its first page. */
    fun backOff() {
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
        } else {
            finish()
        }
    }

    override fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
        mUploadMessage = uploadMsg
    }

    override fun onShowFileChooserSuccess(filePathCallback: ValueCallback<Array<Uri>>) {
        mUploadMessages = filePathCallback
    }

    override fun onShowFileChooserError() {
        mUploadMessages = null
    }

    /** H5Helper opens the file chooser with request code 5 (many files) or 6 (one file). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = if (resultCode == RESULT_OK) data?.data else null
        when (requestCode) {
            5 -> {
                mUploadMessages?.onReceiveValue(picked?.let { arrayOf(it) })
                mUploadMessages = null
            }
            6 -> {
                mUploadMessage?.onReceiveValue(picked)
                mUploadMessage = null
            }
        }
    }

    override fun onDestroy() {
        if (::mH5Helper.isInitialized) {
            mH5Helper.onDestory()
        }
        mWebView?.destroy()
        super.onDestroy()
    }

    companion object {
        /** The name under which the page reaches the screen's @JavascriptInterface methods. */
        const val JS_NAME = "android"
    }
}

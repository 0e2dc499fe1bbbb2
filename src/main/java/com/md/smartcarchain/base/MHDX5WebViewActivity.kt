package com.md.smartcarchain.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.example.muheda.idas.GeneralDlg
import com.md.smartcarchain.R

/**
 * Shows a partner platform's web page (a home banner): extras url, title (empty: the page's own
 * title), MWEBVIWCONTROL (the class name of the WebViewClient that handles the platform's links),
 * isShowDlg and platformName (when isShowDlg, leaving the page asks first).
 */
class MHDX5WebViewActivity : com.md.smartcarchain.base.sanfang.BaseActivity() {
    private lateinit var webView: WebView
    private lateinit var tvTitle: TextView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mhdx5_webview)
        tvTitle = findViewById(R.id.tv_x5_title) as TextView
        webView = findViewById(R.id.wv_x5) as WebView
        findViewById(R.id.tv_x5_back).setOnClickListener { onBackPressed() }
        val title = intent.getStringExtra("title")
        tvTitle.text = title
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = webControl(intent.getStringExtra("MWEBVIWCONTROL"))
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                if (TextUtils.isEmpty(title)) {
                    tvTitle.text = pageTitle
                }
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    /** The named control class, or a plain client when there is none or it cannot be made. */
    private fun webControl(className: String?): WebViewClient {
        return try {
            Class.forName(className!!).newInstance() as WebViewClient
        } catch (e: Exception) {
            WebViewClient()
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else if (intent.getBooleanExtra("isShowDlg", false)) {
            GeneralDlg.Builder()
                .setTitle("提示")
                .setTitleCenter()
                .setMessage("是否退出" + (intent.getStringExtra("platformName") ?: ""))
                .setPositiveButton("确定") { finish() }
                .create()
                .showDialog(this)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}

/*
 * Hosts a web page in a WebView, with pull-to-refresh and an empty/error overlay laid over the
 * page root. The page address and the header title come from the "url" and "title" intent extras.
 * The base class reports page loads through onH5ViewStart and onH5ViewError. Both end any running
 * refresh animation, then either clear the overlay or show the load-error view. Tapping that view
 * calls reloadUrl, and back actions from the header or from page script all go through backOff.
 */
package com.md.smartcarchain.view.activity.common

import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dashen.utils.LogUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseWebViewActivity
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView

/**
 * 通用H5
 */
open class WebViewActivity :  BaseWebViewActivity(), EmptyErrorClickListener {
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        reloadUrl()
    }

    override fun onH5ViewError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        // The view is typed nullable, so a layout without trl_webview just skips finishing the
        // refresh.
        val refreshLayout:TwinklingRefreshLayout?=findViewById(R.id.trl_webview)
        refreshLayout?.finishRefreshing()
        mEmptyView?.setErrorView(this,"网页加载失败，请稍后重试",EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun onH5ViewStart(view: WebView, url: String) {
        val refreshLayout:TwinklingRefreshLayout?=findViewById(R.id.trl_webview)
        refreshLayout?.finishRefreshing()
        mEmptyView?.resetNormalView()
    }

    override fun getWebView(): WebView {
        return findViewById(R.id.web_view)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    /**
     * Stays null until initView runs, so every use goes through safe calls and does nothing before
     * that.
     */
    var mEmptyView: EmptyView? = null

    /**
     * 初始化空图
     */
    override fun initView() {
        super.initView()
        setStatusBarBgFull(true)
        mEmptyView = EmptyView()
        // The overlay is attached to rl_webview_root, so it covers the page area only and not the
        // header.
        mEmptyView?.addEmptyView(this,findViewById<RelativeLayout>(R.id.rl_webview_root))
        mEmptyView?.setDefaultPic("res:///2131624208",
            "res:///2131624211",
            "res:///2131624211")

        findViewById<SimpleDraweeView>(R.id.sdv_head_right).visibility = View.GONE
        if (intent.extras!=null){
            // When extras exist but carry no "title", the default "" leaves the header blank, as
            // in the no-extras branch.
            findViewById<TextView>(R.id.tv_head_title).text = intent.extras?.getString("title","")
        } else{
            findViewById<TextView>(R.id.tv_head_title).text = ""
        }

        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener {
            backOff()
        }

        initFresh()
    }

    fun initFresh(){
        findViewById<TwinklingRefreshLayout>(R.id.trl_webview).setHeaderView(HeadRefreshView(this))
        findViewById<TwinklingRefreshLayout>(R.id.trl_webview).setEnableLoadmore(false)
        findViewById<TwinklingRefreshLayout>(R.id.trl_webview).setOverScrollRefreshShow(false)
        findViewById<TwinklingRefreshLayout>(R.id.trl_webview).setEnableOverScroll(false)
        // A pull reloads the WebView directly. The animation is stopped later, when the new load
        // reports start or error.
        findViewById<TwinklingRefreshLayout>(R.id.trl_webview).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                findViewById<WebView>(R.id.web_view).reload()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {

            }
        })
    }

    override fun initData() {
        super.initData()
        // With extras but no "url" key the value is null, and with no extras at all it is "". Both
        // are passed on to loadUrl unchanged.
        val url :String? =if (intent.extras!=null){ intent.extras?.getString("url")}else{""}
        LogUtils.d("----WebViewActivity--url>$url")
        loadUrl(url)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.sdv_head_back){
            backOff()
        }
    }

    /**
     * Called from page script once the base registers this object. Script interface calls arrive
     * off the main thread, so backOff is posted to the UI thread.
     */
    @JavascriptInterface
    fun onBack(){
        runOnUiThread {
            backOff()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}

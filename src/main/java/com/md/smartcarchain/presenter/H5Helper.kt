/*
 * Helps an H5 web page screen in two ways: it builds ShareSDK share dialogs from a ShareBean, and
 * it sets up a WebView with a WebViewClient and a WebChromeClient that pass their callbacks on to
 * the H5View. The context is held weakly and is used for resources, for the share dialog and for
 * starting file pickers through a BaseActivity. Each chooser callback gives its ValueCallback to
 * mView before starting the picker, so the activity result can be delivered back to the page.
 * onDestory unsubscribes what initRxBus subscribed and clears the context, so sharing and file
 * choosing must happen before it runs.
 */
package com.md.smartcarchain.presenter

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Build
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.sina.weibo.SinaWeibo

import com.dashen.utils.LogUtils
import com.dashen.utils.ToastUtils
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.model.ShareBean
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.H5View

import java.lang.ref.WeakReference

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class H5Helper(context: Context,private val mView :H5View): Presenter() {
    /**
     * Held weakly so the helper does not keep the activity alive; after onDestory, get() returns
     * null and the !! and the BaseActivity casts below then throw.
     */
    private val mContext = WeakReference<Context>(context)
    /**
     * Set only by initRxBus and stays null if that is never called, which onDestory checks.
     */
    private var mSub:Subscription? = null

    override fun onCreate() {

    }

    override fun onDestory() {
        if(null != mSub){
            mSub!!.unsubscribe()
        }
        mContext.clear()
    }

    fun initRxBus() {
        // Events are subscribed on the io scheduler but observed on the main thread, so handlers
        // may touch views.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        when (messageEvent.tag) {

                        }
                    }
                })

    }

    fun showShare(platform: String, bean: ShareBean?) {
        // A null bean shows a toast and returns before any share dialog is built.
        if (null == bean) {
            ToastUtils.showToast(App.context, "获取分享数据失败，请稍后重试")
            return
        }
        val url = bean.shareUrl
        val title = bean.shareTitle
        val summary = bean.shareSummary
        var cover = bean.shareCover

        // A null or empty cover falls back to a fixed logo image, so every share carries an image.
        if(TextUtils.isEmpty(cover)){
            cover = "https://smartcarchain-bucket-online.oss-cn-beijing.aliyuncs.com/images/logo.png"
        }

        val share = OnekeyShare()
        share.disableSSOWhenAuthorize()

        share.setTitle(title)
        if (SinaWeibo.NAME == platform) {
            share.setText(summary!! + url!!)
        } else {
            share.setText(summary)
            share.setUrl(url)
        }

        share.setImageUrl(cover)
        share.setTitleUrl(url)
        // Needs the context still alive; the site name comes from the app_name string resource.
        share.setSite(mContext.get()!!.resources.getString(R.string.app_name))
        share.setSiteUrl(url)
        share.platform = platform

        share.show(mContext.get())
    }

    fun adaptationWebView(webView: WebView?){
        if (webView != null) {
            webView.webViewClient = object : WebViewClient() {
                // Any SSL error cancels the load, so pages with certificate problems are never
                // shown.
                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                    handler.cancel()
                }

                // Both branches return true, so WebView never navigates on its own: http and https
                // URLs are loaded again into this same view, and any other scheme is consumed
                // without loading anything.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    LogUtils.d("----WebViewActivity--下一个url>$url")
                    //是http/https的url就让当前webview去加载
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url)
                        return true
                    }

                    //其他三方应用url会在这里完成处理
                    return true
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    LogUtils.d("---onPageStarted->")

                    // The WebView is made visible on every page start, which undoes the INVISIBLE
                    // set by onReceivedError when a new load begins.
                    mView.onH5ViewStart(view,url)
                    webView?.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)

                    LogUtils.d("---onPageFinished->")

                    mView.onH5ViewFinished(view,url)
                }

                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    LogUtils.e("-----errorcode---->$errorCode/description------->$description")

                    mView.onH5ViewError(view,errorCode,description,failingUrl)

                    // Hidden after a load error so the failed page is not displayed, until the
                    // next onPageStarted.
                    webView?.visibility = View.INVISIBLE
                }
            }
        }

        if (webView != null) {
            webView.webChromeClient = object : WebChromeClient() {
                // 低版本 WebView 的文件选择回调
                protected fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                    // Each legacy overload stores the callback in the view, then opens a picker
                    // for any file type with request code 6, which keeps its result apart from the
                    // code 5 used by onShowFileChooser; the context must be a BaseActivity.
                    mView.openFileChooser(uploadMsg)
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "*/*"
                    (mContext.get() as BaseActivity).startActivityForResult(Intent.createChooser(i, "File Chooser"), 6)
                }

                // 低版本 WebView 的文件选择回调（带 acceptType）
                protected fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                    mView.openFileChooser(uploadMsg)
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "*/*"
                    (mContext.get() as BaseActivity).startActivityForResult(Intent.createChooser(i, "File Browser"), 6)
                }

                // 低版本 WebView 的文件选择回调（带 acceptType 和 capture）
                override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                    mView.openFileChooser(uploadMsg)
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "*/*"
                    (mContext.get() as BaseActivity).startActivityForResult(Intent.createChooser(i, "File Browser"), 6)
                }


                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    LogUtils.d("----WebViewActivity--ANDROID_LABTITLE=$title")
                    // The title may be null and is passed on unchanged.
                    mView.changeTitle(title)
                }

                // Android 5.0+ 的文件选择回调
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onShowFileChooser(mWebView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {

                    // The callback is handed to the view before the picker starts, so the result
                    // for request code 5 can be delivered to it.
                    mView.onShowFileChooserSuccess(filePathCallback)

                    val intent:Intent
                    try {
                        // createIntent builds the picker intent from the accept types the page
                        // requested.
                        intent = fileChooserParams.createIntent()
                        (mContext.get() as BaseActivity).startActivityForResult(intent, 5)
                    } catch (e: ActivityNotFoundException) {
                        // When no activity can handle the picker, the view is notified and false
                        // is returned, telling WebView that no chooser was opened.
                        mView.onShowFileChooserError()

                        Toast.makeText(App.context, "Cannot Open File Chooser", Toast.LENGTH_LONG).show()
                        return false
                    }

                    // Returning true tells WebView that the stored callback will be invoked later
                    // with the picked files.
                    return true
                }
            }
        }
    }
}

package com.md.smartcarchain.presenter.viewinter

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import com.md.smartcarchain.base.MvpView

/**
 * What H5Helper reports about its web view. Every member has an empty default, so a view
 * overrides only what it shows.
 */
interface H5View : MvpView {
    fun onH5ViewStart(view: WebView, url: String) {}
    fun onH5ViewFinished(view: WebView, url: String) {}
    fun onH5ViewError(view: WebView, errorCode: Int, description: String, failingUrl: String) {}

    /** A page asks for a file (older web views); the pick is delivered to uploadMsg. */
    fun openFileChooser(uploadMsg: ValueCallback<Uri>) {}
    fun changeTitle(title: String?) {}

    /** A page asks for files (Android 5+); the picks are delivered to filePathCallback. */
    fun onShowFileChooserSuccess(filePathCallback: ValueCallback<Array<Uri>>) {}
    fun onShowFileChooserError() {}
}

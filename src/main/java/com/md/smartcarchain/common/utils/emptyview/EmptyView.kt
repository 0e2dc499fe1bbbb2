/*
 * Inflates an overlay into a RelativeLayout and switches it between a loading state, an error or
 * empty state, and hidden. addEmptyView must run first, because it stores the inflated layout in
 * mView. Until then, every method that touches the layout checks mView and does nothing.
 * setErrorView shows HTML text and a picture chosen by type. Tapping the error panel goes back to
 * loading before the listener is told, so the caller can reload. Pictures are Fresco URIs, and the
 * three fields are defaults that setDefaultPic replaces.
 */
package com.md.smartcarchain.common.utils.emptyview

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.R

class EmptyView {

    /**
     * Set on each call to addEmptyView. Null before that, which makes the other view methods
     * no-ops.
     */
    private var mView: View? = null

    /**
     * Defaults used by the short setErrorView overload, read at call time, so changes from
     * setDefaultPic apply to later calls.
     */
    var mNoDataPic: String = "res:///2131624022"

    var mLoadErrorPic: String = "res:///2131624021"

    var mNoNetworkPic: String = "res:///2131624021"


    /**
     * 显示空布局,
     *
     * @param context
     * @param rl
     * @param gifPic  gif需要这样写:res:///2131230887  jpg:  res:///2131624022
     */
    fun addEmptyView(context: Context, rl: RelativeLayout, gifPic: String = "res:///2131230887") {
        // Inflated without a parent, then added to rl as its last child, filling it in both
        // directions.
        mView = View.inflate(context, R.layout.empty_error_view, null)
        rl.addView(mView, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // An empty gifPic skips setGifLoading, so the loading views stay as the layout defines
        // them. Otherwise the animated picture replaces the progress bar.
        if (!TextUtils.isEmpty(gifPic)) {
            setGifLoading(gifPic)

        }
    }

    /**
     * 设置加载失败和无网络的提示信息
     *
     * @param listener 点击事件
     * @param reminders
     * @param type     状态
     */
    fun setErrorView(listener: EmptyErrorClickListener, reminders: String, type: EmptyErrorType.Type) {
        // Passes the current defaults. For example, with type LOAD_ERROR, the picture shown is
        // whatever mLoadErrorPic holds now.
        setErrorView(listener, reminders, type, mNoDataPic, mLoadErrorPic, mNoNetworkPic)

    }

    /**
     * 设置加载失败和无网络的提示信息(重置没有数据，加载失败，没有网络时的图片)
     *
     * @param listener
     * @param reminders
     * @param type
     */
    fun setErrorView(listener: EmptyErrorClickListener, reminders: String, type: EmptyErrorType.Type, noDataPic: String?, loadErrorPic: String?, noNetworkPic: String?) {

        // Shows the root, hides the loading panel and shows the error panel, switching the overlay
        // from loading to error.
        if (mView != null) {
            // reminders is parsed as HTML, so markup is rendered and literal angle brackets must
            // be escaped.
            if (mView != null) {
                (mView!!.findViewById<View>(R.id.tv_error_dec) as TextView?)?.text = Html.fromHtml(reminders)
            }
            if (mView != null) {

                (mView!!.findViewById<View>(R.id.rl_empty_root) as RelativeLayout?)?.visibility = View.VISIBLE

            }
            if (mView != null) {
                (mView!!.findViewById<View>(R.id.ll_empty_loading) as LinearLayout?)?.visibility = View.GONE
            }
            if (mView != null) {
                (mView!!.findViewById<View>(R.id.ll_empty_error) as LinearLayout?)?.visibility = View.VISIBLE
            }
            // Only the picture for the given type is set on the shared image view. The other two
            // URIs are ignored on this call.
            when (type) {
                EmptyErrorType.Type.NO_DATA -> if (mView != null) {
                    (mView!!.findViewById<View>(R.id.sdv_error_pic) as SimpleDraweeView?)?.setImageURI(noDataPic)
                }
                EmptyErrorType.Type.LOAD_ERROR ->
                    if (mView != null) {
                        (mView!!.findViewById<View>(R.id.sdv_error_pic) as SimpleDraweeView?)?.setImageURI(loadErrorPic)
                    }
                EmptyErrorType.Type.NO_NETWORK -> if (mView != null) {
                    (mView!!.findViewById<View>(R.id.sdv_error_pic) as SimpleDraweeView?)?.setImageURI(noNetworkPic)
                }
            }
            // Each call replaces the earlier click handler and captures this call's type, so a
            // retry reports the state that was shown. showLoadingView runs first, so the loading
            // panel is visible while the listener reloads.
            if (mView != null) {
                (mView!!.findViewById<View>(R.id.ll_empty_error) as LinearLayout?)
                        ?.setOnClickListener {
                            showLoadingView()
                            listener.setOnClickEmptyErrorListener(type)
                        }
            }
        }
    }


    /**
     * 设置默认图片
     *
     * @param noDataPic
     * @param loadErrorPic
     * @param noNetworkPic
     */
    fun setDefaultPic(noDataPic: String, loadErrorPic: String, noNetworkPic: String) {
        // A picture already on screen keeps showing until setErrorView runs again.
        this.mLoadErrorPic = loadErrorPic
        this.mNoDataPic = noDataPic
        this.mNoNetworkPic = noNetworkPic

    }



    /**
     * 添加gif加载界面
     *
     * @param gifPic
     */
    fun setGifLoading(gifPic: String) {
        // The controller is built even when mView is null but is applied only if it exists.
        // Autoplay starts an animated image once it has loaded.
        val controller = Fresco.newDraweeControllerBuilder()
                .setUri(gifPic)
                .setAutoPlayAnimations(true)
                .build()

        //设置draweeController
        if (mView != null) {
            (mView!!.findViewById<View>(R.id.sdv_empty_loading) as SimpleDraweeView?)?.controller = controller
        }
        if (mView != null) {
            (mView!!.findViewById<View>(R.id.sdv_empty_loading) as SimpleDraweeView?)?.visibility = View.VISIBLE
        }
        // Hides the progress bar so only the animated picture shows while loading.
        if (mView != null) {
            (mView!!.findViewById<View>(R.id.pb_empty_loading) as ProgressBar?)?.visibility = View.GONE
        }
    }

    /**
     * 重置为加载界面
     */
    fun showLoadingView() {
        // Shows the root and loading panel and hides the error panel. The error panel's click
        // handler also calls this before notifying its listener.
        if (mView != null) {
            if (mView != null) {

                (mView!!.findViewById<View>(R.id.rl_empty_root) as RelativeLayout?)?.visibility = View.VISIBLE

            }
            if (mView != null) {
                (mView!!.findViewById<View>(R.id.ll_empty_error) as LinearLayout?)?.visibility = View.GONE
            }
            if (mView != null) {
                (mView!!.findViewById<View>(R.id.ll_empty_loading) as LinearLayout?)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 重置正常界面，关闭错误提示
     */
    fun resetNormalView() {
        // Hides the whole overlay. The loading panel is set visible inside it, so the next time
        // the root is shown it starts in the loading state unless setErrorView runs.
        if (mView != null) {
            if (mView != null) {

                (mView!!.findViewById<View>(R.id.rl_empty_root) as RelativeLayout?)?.visibility = View.GONE

            }
            if (mView != null) {
                (mView!!.findViewById<View>(R.id.ll_empty_error) as LinearLayout?)?.visibility = View.GONE
            }
            if (mView != null) {
                (mView!!.findViewById<View>(R.id.ll_empty_loading) as LinearLayout?)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置背景颜色
     *
     * @param resId
     */
    fun setBackground(resId: Int) {
        // setBackgroundColor reads the value as an ARGB colour int, so callers resolve a colour
        // resource before passing it.
        if (mView != null) {

            (mView!!.findViewById<View>(R.id.rl_empty_root) as RelativeLayout?)?.setBackgroundColor(resId)

        }
    }

    /**
     * 显示按钮
     */
    fun showBtn(btnName: String, listener: NoDataBtnClickListener) {
        // Sets the label, shows the button and installs its click handler, and a repeat call
        // replaces the handler. No method here hides the button again.
        if (mView != null) {
            (mView!!.findViewById<View>(R.id.btn_no_data) as Button?)?.text = btnName
        }
        if (mView != null) {
            (mView!!.findViewById<View>(R.id.btn_no_data) as Button?)?.visibility = View.VISIBLE
        }
        if (mView != null) {
            (mView!!.findViewById<View>(R.id.btn_no_data) as Button?)
                    ?.setOnClickListener {
                        listener.onButtonClick()

                    }

        }
    }

    /**
     * onButtonClick has an empty default body, so an implementation may leave it out.
     */
    interface NoDataBtnClickListener {
        fun onButtonClick() {
        }
    }
}

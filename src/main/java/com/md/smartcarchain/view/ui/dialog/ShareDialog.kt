/*
 * Shows a bottom sheet of share targets for a ShareBean. The WeChat chat and Moments entries
 * dismiss the sheet and pass the bean to H5Helper.showShare with the platform name, while the
 * Weibo entry only shows a toast. The helper is created in onCreateView, which runs before
 * setUiBeforShow wires the clicks, and it is released in onDetachedFromWindow. The dialog also
 * acts as the H5View handed to the helper.
 */
package com.md.smartcarchain.view.ui.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.dashen.utils.ToastUtils
import com.flyco.dialog.widget.base.BottomBaseDialog
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.ShareBean
import com.md.smartcarchain.presenter.H5Helper
import com.md.smartcarchain.presenter.viewinter.H5View
import com.md.smartcarchain.view.ui.other.BottomToTop

class ShareDialog(context: Context,  val bean: ShareBean) : BottomBaseDialog<ShareDialog>(context),View.OnClickListener,H5View {

    private var mHelper: H5Helper? = null
    private var onDialogClickListener: OnDialogClickListener? = null

    override fun onCreateView(): View {
        showAnim(BottomToTop())
        // The helper is created here, and the click handlers use it with !!, so they depend on
        // onCreateView having run first.
        mHelper = H5Helper(mContext,this)
        return View.inflate(mContext, R.layout.dialog_share_bottom, null)
    }

    override fun setUiBeforShow() {
        // These lookups resolve against the content view returned by onCreateView.
        findViewById<LinearLayout>(R.id.ll_weixin).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weibo).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weixinfriend).setOnClickListener(this)
    }

    interface OnDialogClickListener {
        fun onCancel()
        fun onOk()
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.ll_weibo -> {
                // Weibo sharing is not done here. A hint is shown and the sheet stays open.
                ToastUtils.showToast(App.context!!,App.context!!.getString(R.string.share_weibo_hint))
            }
            R.id.ll_weixin ->{
                // The sheet is dismissed before sharing starts, so the share UI is not covered by
                // it.
                dismiss()
                mHelper!!.showShare(Wechat.NAME,bean)
            }

            R.id.ll_weixinfriend ->{
                dismiss()
                mHelper!!.showShare(WechatMoments.NAME,bean)
            }

        }
    }

    fun setOnClickListener(onDialogClickListener: OnDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The helper is released when the window detaches. The safe call skips this if
        // onCreateView never ran.
        mHelper?.onDestory()
    }
}

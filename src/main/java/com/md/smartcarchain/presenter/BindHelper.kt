/*
 * Drives the binding-order screen. It offers a photo-source picker that reports the choice back to
 * BindOrderView, and it sends a BinderRequest through HttpUtils, passing the untyped result to
 * applySuccess. The context is held weakly and is read only while the dialog is built. onCreate
 * and onDestory hold no work, so the presenter needs no cleanup call.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.util.Log
import com.flyco.dialog.widget.ActionSheetDialog
import com.md.smartcarchain.R
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.request.BinderRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.BindOrderView
import java.lang.ref.WeakReference

/**
 * mView is a var, so the view that receives callbacks can be replaced after construction.
 */
class BindHelper(context: Context, var mView: BindOrderView) : Presenter() {
    private val mContext = WeakReference(context)

    override fun onCreate() {

    }


    override fun onDestory() {
    }

    /**
     * 选择图片弹窗对话框
     */
    fun upLoadDialog() {
        var dialogList = ArrayList<String?>()
        dialogList.add(mContext.get()?.getString(R.string.take_photo))
        dialogList.add(mContext.get()?.getString(R.string.album))
        // Positions in dialogList map to the click handler: 0 is take photo and 1 is album.
        var dialog = ActionSheetDialog(mContext.get(), dialogList.toTypedArray(), null)
        dialog.isTitleShow(true)
        var sureCancel = mContext.get()?.getResources()?.getString(R.string.sure_cancle)
        // The colour setters force-unwrap the context, so this must run while the Context is still
        // reachable, or it throws NullPointerException.
        dialog.title(mContext.get()?.getString(R.string.please_select_picture))
                .lvBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .titleTextColor(mContext.get()!!.resources.getColor(R.color.color_text_unimportant))
                .itemTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
                .titleBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .cancelText(mContext.get()!!.resources.getColor(R.color.base_theme))
                .titleTextSize_SP(16f)
                .layoutAnimation(null)
                .cancelText(sureCancel)
                .show()
        dialog.setCanceledOnTouchOutside(true) //  点击空白窗口消失
        dialog.setOnOperItemClickL { parent, view, position, id ->
            dialog.dismiss()
            when (position) {
                0 -> {
                    // Logs the chosen position under the tag -url--- before handing off to the
                    // view.
                    Log.d("-url---","0")
                    mView.takePic()
                    dialog.dismiss()
                }
                1 -> {
                    Log.d("-url---","1")
                    mView.selectPic()
                    dialog.dismiss()
                }
            }

        }
    }

    /**
     * Wraps the request in an InputObject with two null leading arguments, sends it through
     * getBinder, and forwards the raw result to applySuccess; errors use the default handler and
     * coded messages are ignored.
     */
    fun getBinder(request: BinderRequest) {
        var body = HttpUtils.getBody(InputObject(null, null, request))

        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getBinder(body), object : HttpUtils.OnResultListener<Any> {
            override fun onSuccess(t: Any?, msg: String) {
                mView.applySuccess(t)

            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {

            }
        })
    }


}

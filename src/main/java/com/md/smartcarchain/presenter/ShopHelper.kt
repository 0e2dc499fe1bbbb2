/*
 * Shows a two-choice action sheet for picking a picture source and submits a shop application.
 * upLoadDialog builds the sheet from string and colour resources read through a weakly held
 * Context. A chosen row is mapped to ShopView.takePic or selectPic. getShopApplication sends the
 * request through HttpUtils and calls applySuccess with no data on success.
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
import com.md.smartcarchain.common.network.request.ShopApplicationRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.ShopView
import java.lang.ref.WeakReference

class ShopHelper(context: Context, var mView: ShopView) : Presenter() {
    override fun onCreate() {

    }

    override fun onDestory() {

    }

    /**
     * Weak so the presenter does not keep the Context alive; it must still be reachable while
     * upLoadDialog runs.
     */
    private val mContext: WeakReference<Context> = WeakReference(context)


    fun upLoadDialog() {
        // The add order fixes the positions used by the click handler: 0 is take photo and 1 is
        // album.
        val list = ArrayList<String?>()
        list.add(mContext.get()?.getString(R.string.take_photo))
        list.add(mContext.get()?.getString(R.string.album))
        // If the Context has been collected, get() returns null, and the !! calls below throw a
        // NullPointerException.
        val sheet = ActionSheetDialog(mContext.get(), list.toTypedArray(), null).isTitleShow(true)
        val title = mContext.get()?.getString(R.string.please_select_picture)
        sheet.title(title).lvBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .titleTextColor(mContext.get()!!.resources.getColor(R.color.color_text_unimportant))
                .itemTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
                .titleBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .cancelText(mContext.get()!!.resources.getColor(R.color.base_theme)).titleTextSize_SP(16f)
                .layoutAnimation(null)
                .cancelText(mContext.get()?.resources?.getString(R.string.sure_cancle))
                .show()

        // Touching outside the sheet closes it without calling either view method.
        sheet.setCanceledOnTouchOutside(true)

        // The sheet is dismissed before the position is checked, so any row closes it. For
        // example, position 1 calls selectPic, and any other position only dismisses.
        sheet.setOnOperItemClickL { parent, view, position, id ->
            sheet.dismiss()
            when (position) {
                0 -> {
                    Log.d("-url---", "0")
                    mView.takePic()
                    sheet.dismiss()

                }
                1 -> {
                    Log.d("-url---", "1")
                    mView.selectPic()
                    sheet.dismiss()

                }
            }
        }

    }

    /**
     * 汽车店铺申请
     */
    fun getShopApplication(request: ShopApplicationRequest) {
        // The request is wrapped in an InputObject and serialised by HttpUtils.getBody before the
        // call is built.
        val send = HttpUtils.getBody(InputObject(data = request))

        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getShopApplication(send), object : HttpUtils.OnResultListener<Any> {
            override fun onMessage(errorCode: Int, msg: String) {

            }

            override fun onSuccess(t: Any?, msg: String) {
                // The response body is discarded; the view is only told that the application
                // succeeded.
                mView.applySuccess()


            }

            override fun onError(error: Throwable, msg: String) {
                // On failure only the default listener handling runs, and the view receives no
                // callback.
                super.onError(error, msg)
            }
        })

    }


}

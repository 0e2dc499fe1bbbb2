/*
 * Posts a CollectPhoneRequest to the getSeetingPhones endpoint and hands the untyped result to a
 * CollectPhoneView. The request is wrapped in an InputObject and converted by HttpUtils.getBody
 * before HttpUtils.request runs the call. Errors use the listener's default handling, and the
 * Context argument is not kept.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.request.CollectPhoneRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.CollectPhoneView

class SeetingPhoneHelper(context: Context, var mView: CollectPhoneView) :Presenter() {
    override fun onCreate() {

    }

    override fun onDestory() {


    }

    fun getSeetingPhone(request: CollectPhoneRequest) {
        val send = HttpUtils.getBody(InputObject(data = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getSeetingPhones(send), object : HttpUtils.OnResultListener<Any> {
            override fun onMessage(errorCode: Int, msg: String) {

            }

            override fun onSuccess(t: Any?, msg: String) {
                // The result is typed Any and may be null, so the view must cope with both.
                mView.applySuccess(t)

            }

            override fun onError(error: Throwable, msg: String) {
                // The view gets no error callback; failures go only to the default handler.
                super.onError(error, msg)
            }
        })
    }
}

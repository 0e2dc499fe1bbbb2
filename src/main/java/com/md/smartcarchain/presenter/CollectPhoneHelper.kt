/*
 * Posts a CollectPhoneRequest to getCollectPhones for a CollectPhoneView and forwards the untyped
 * result to applySuccess. The view is told only of success: errors fall to the listener's default
 * onError, and onMessage discards status codes. No state is kept beyond mView, and the lifecycle
 * hooks are empty.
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

class CollectPhoneHelper(context: Context, var mView: CollectPhoneView) : Presenter() {


    /**
     * 绑定手机、获取验证码
     */
    fun getCollectPhone(request: CollectPhoneRequest) {
        val service = RetrofitHelper.getRequest(RequestService::class.java)
        val observer = service.getCollectPhones(
                HttpUtils.getBody(InputObject(request = request)))

        HttpUtils.request(observer, object : HttpUtils.OnResultListener<Any> {
            override fun onSuccess(t: Any?, msg: String) {
                // t arrives as a nullable Any, so any use of it needs a null check and a cast in
                // the view.
                mView.applySuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {

            }
        })

    }

    override fun onDestory() {

    }

    override fun onCreate() {

    }
}

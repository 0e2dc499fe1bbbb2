/*
 * Sends an order-address request and hands the server's reply to its view. The request is wrapped
 * in an InputObject, turned into a body by HttpUtils.getBody and sent through
 * RequestService.getOrderAddr. The reply comes back later, in the listener. The lifecycle hooks
 * have no state to set up or release.
 */
package com.md.smartcarchain.presenter

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.request.OrderAddrRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.OrderAddrView

class OrderAddrHelper(view: OrderAddrView) : Presenter() {

    var mView = view

    fun getOrderAddre(request: OrderAddrRequest) {
        val input = InputObject(requestObject = request)

        val body = HttpUtils.getBody(input)

        HttpUtils.request(
            RetrofitHelper.getRequest(RequestService::class.java).getOrderAddr(body),
            object : HttpUtils.OnResultListener<Any> {
                override fun onSuccess(data: Any?, msg: String) {
                    // The untyped payload goes straight to the view, so any parsing falls to
                    // OrderAddrView.applySuccess, and a null payload is passed on as null.
                    mView.applySuccess(data)
                }

                override fun onError(t: Throwable, msg: String) {
                    super.onError(t, msg)
                }

                override fun onMessage(code: Int, msg: String) {
                }

            }
        )
    }

    override fun onCreate() {
    }

    override fun onDestory() {
    }
}

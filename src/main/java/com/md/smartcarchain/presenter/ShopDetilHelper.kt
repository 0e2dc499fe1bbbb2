/*
 * Loads shop details for a ShopDetilView and places shop orders. Each method wraps its request in
 * an InputObject, builds the body with HttpUtils.getBody and runs the matching RequestService call
 * through HttpUtils.request. getShopDetil forwards the decoded ShopDetilDto to the view. getOrder
 * writes its response only to the debug log. Errors in both methods fall through to the listener's
 * default handling, and the Context argument is not stored.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.util.Log
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.ShopDetilDto
import com.md.smartcarchain.common.network.request.ShopDetilRequest
import com.md.smartcarchain.common.network.request.ShopOrderRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.ShopDetilView

class ShopDetilHelper(context: Context, var mView: ShopDetilView) : Presenter() {
    override fun onCreate() {

    }

    override fun onDestory() {

    }

    //获得店铺信息
    fun getShopDetil(request: ShopDetilRequest) {
        val send = HttpUtils.getBody(InputObject(data = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getShopDetils(send), object : HttpUtils.OnResultListener<ShopDetilDto> {
            override fun onMessage(errorCode: Int, msg: String) {

            }

            override fun onSuccess(t: ShopDetilDto?, msg: String) {

                // The DTO is nullable and passed straight to the view.
                mView.getShopMessage(t)
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }
        })
    }

    //下单
    fun getOrder(request: ShopOrderRequest) {
        val send = HttpUtils.getBody(InputObject(data = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getShopOrders(send), object : HttpUtils.OnResultListener<Any> {
            override fun onMessage(errorCode: Int, msg: String) {

            }

            override fun onSuccess(t: Any?, msg: String) {
                // The order response is only logged with toString, which prints "null" for a null
                // body; no view method is called.
                Log.d("---order--",t.toString())

            }

            override fun onError(error: Throwable, msg: String) {
                // No view callback runs on failure, so the screen is not told that the order
                // failed.
                super.onError(error, msg)
            }
        })


    }
}

/*
 * Loads a shop's preference entries and deletes them, reporting each result to the view. Both
 * calls share one path: wrap the request in an InputObject, build a body with HttpUtils.getBody,
 * send it through the matching RequestService endpoint, then log the payload and pass it to a view
 * callback. The two calls are independent and nothing is cached between them. Nothing here reloads
 * the list after a delete; that only happens when getPrefer runs again.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.util.Log

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.ShopPreferSeetingDto
import com.md.smartcarchain.common.network.request.ShopPreferDeleteRequest
import com.md.smartcarchain.common.network.request.ShopPreferSeetingRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.PreferSeetingView

import java.util.ArrayList

class PreferSeetingHelper(context: Context, view: PreferSeetingView) :Presenter() {

    var mView = view

    fun getPrefer (request: ShopPreferSeetingRequest){

        val input = InputObject(requestObject = request)
        val body = HttpUtils.getBody(input)
        HttpUtils.request(
                RetrofitHelper.getRequest(RequestService::class.java).getShopPrefers(body),
                object : HttpUtils.OnResultListener<ArrayList<ShopPreferSeetingDto>>{
                    override fun onSuccess(data: ArrayList<ShopPreferSeetingDto>?, msg: String) {
                        // The string template logs the whole list through its toString, so a null
                        // list logs as the text null.
                        Log.d("---prefer--","$data")
                        mView.preferListData(data)
                    }

                    override fun onError(t: Throwable, msg: String) {
                        super.onError(t, msg)
                    }

                    override fun onMessage(code: Int, msg: String) {
                    }

                }
        )

    }

    fun deletePrefer(request: ShopPreferDeleteRequest){
        val input = InputObject(requestObject = request)
        val body = HttpUtils.getBody(input)
        HttpUtils.request(
                RetrofitHelper.getRequest(RequestService::class.java).deletePrefers(body),
                object : HttpUtils.OnResultListener<Any>{
                    override fun onSuccess(data: Any?, msg: String) {
                        Log.d("---prefer--","$data")
                        // Only the untyped delete result is passed on, and the view receives no
                        // updated list from this call.
                        mView.deleteSuccess(data)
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

/*
 * Fetches business data for a BuinessView: getBuiness wraps a BussinessRequest in an InputObject,
 * sends it through HttpUtils with the matching RequestService call, and passes the BusinessDto to
 * applySuccess.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.BusinessDto
import com.md.smartcarchain.common.network.request.BussinessRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.BuinessView

/**
 * The context parameter is not stored, and both lifecycle hooks are empty.
 */
class BusinessHelper(context: Context, var mView: BuinessView) : Presenter() {
    override fun onCreate() {

    }

    override fun onDestory() {
    }

    fun getBuiness(request:BussinessRequest){
        var body = HttpUtils.getBody(InputObject(null, null, request))

        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getBuiness(body), object : HttpUtils.OnResultListener<BusinessDto> {
            override fun onSuccess(t: BusinessDto?, msg: String) {
                mView.applySuccess(t)

            }

            // Failures go to the default onError and coded messages are dropped, so the view hears
            // only of success, with a DTO that may be null.
            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {

            }
        })
    }
}

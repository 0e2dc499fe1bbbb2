/*
 * Presenter for buying insurance: it wraps a DriveRequest into a request body, sends it through
 * RetrofitHelper's RequestService getBuyInsure call, and passes the success payload to the
 * BuyInsureView.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.request.DriveRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.BuyInsureView

/**
 * 购买保险
 */
class BuyInsureHelper(context: Context, mView: BuyInsureView) : Presenter() {

    var mView: BuyInsureView = mView

    override fun onCreate() {

    }

    override fun onDestory() {

    }

    fun getBuyInsure(request: DriveRequest) {
        // The request goes in as the body field of an InputObject before HttpUtils turns it into
        // the body.
        val body = HttpUtils.getBody(InputObject(body = request))
        HttpUtils.request(
            RetrofitHelper.getRequest(RequestService::class.java).getBuyInsure(body),
            object : HttpUtils.OnResultListener<Any> {
                override fun onSuccess(data: Any?, message: String) {
                    // Data may be null and is forwarded unchanged.
                    mView.applySuccess(data)
                }

                // Codes and messages reported here never reach the view.
                override fun onMessage(code: Int, message: String) {

                }
            })


    }
}

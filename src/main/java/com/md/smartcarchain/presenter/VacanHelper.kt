/*
 * Requests the user's discount entries for VancanView. The VacanRequest is wrapped in an
 * InputObject, turned into a body by HttpUtils and sent with the service's getVacan call. On
 * success, the List of VacanDto, which may be null, is passed directly to applySuccess.
 */
package com.md.smartcarchain.presenter

import android.content.Context

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.VacanDto
import com.md.smartcarchain.common.network.request.VacanRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.VancanView

class VacanHelper(context: Context,var mView: VancanView) : Presenter() {
    /**
     * 我的优惠信息
     * @param request
     */
    fun getMyVacan(request:VacanRequest) {
        var input = InputObject(null, null, request)
        var body = HttpUtils.getBody(input)
        var call =
                RetrofitHelper.getRequest(RequestService::class.java).getVacan(body)
        // Codes reported through onMessage trigger no view callback, and failures fall back to the
        // listener's default onError handling.
        HttpUtils.request(call,object : HttpUtils.OnResultListener<List<VacanDto>> {
            override fun onSuccess(t: List<VacanDto>?, msg: String) {
                mView.applySuccess(t)

            }

            override fun onMessage(errorCode: Int, msg: String) {
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }
        })

    }


    /**
     * Nothing is created or held here, so both lifecycle hooks are left with nothing to do.
     */
    override fun onCreate() {

    }

    override fun onDestory() {

    }


}

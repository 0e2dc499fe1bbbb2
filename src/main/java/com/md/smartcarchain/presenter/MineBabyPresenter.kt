/*
 * Fetches the baby list for a MineBabyView: getBabyList wraps a BabyRequest in an InputObject,
 * turns it into a body with HttpUtils.getBody, and sends it through the RequestService getBabyList
 * call. It then hands the BabyBean or the error message back to the view.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.util.Log
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.BabyBean
import com.md.smartcarchain.common.network.request.BabyRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.MineBabyView

/**
 * @用途:宝贝
 */

class MineBabyPresenter(context: Context, val mView: MineBabyView) : Presenter() {

    override fun onCreate() {
    }

    override fun onDestory() {
    }

    /**
     * Held as a reassignable lambda property, so callers invoke it as getBabyList(request). The
     * result reaches the view only through the listener below.
     */
    var getBabyList = { request: BabyRequest ->
        val body = HttpUtils.getBody(InputObject(reqObject = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getBabyList(body), object :
                HttpUtils.OnResultListener<BabyBean> {
            override fun onSuccess(t: BabyBean?, msg: String) {
                Log.d("---baby--", t?.total.toString())
                mView.getBabyListSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getBabyListError(msg)
            }

            // Coded server messages are left empty here, so the view hears only of success or
            // transport error.
            override fun onMessage(errorCode: Int, msg: String) {
            }
        })
    }
}

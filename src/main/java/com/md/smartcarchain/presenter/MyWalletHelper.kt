/*
 * Fetches the user's wallet for a wallet view. getMyWallet wraps the request in an InputObject
 * body, calls the wallet endpoint and passes a successful, possibly null, result to the view's
 * applySuccess. onError only defers to the listener's default and onMessage codes are dropped, so
 * the view hears only about success. The lifecycle hooks are empty and the context argument is
 * never stored.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.MyWalletDto
import com.md.smartcarchain.common.network.request.MyWalletRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.MyWalletView

class MyWalletHelper(context: Context, var mView: MyWalletView) : Presenter() {

    override fun onCreate() {

    }

    override fun onDestory() {

    }

    fun getMyWallet(request: MyWalletRequest) {
        //创建请求参数
        val body = HttpUtils.getBody(InputObject(data = request))

        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getMyWallets(body), object : HttpUtils.OnResultListener<MyWalletDto> {
            override fun onSuccess(t: MyWalletDto?, msg: String) {
                mView.applySuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {

            }

        })
    }

}

/*
 * Presenter with one call: getDrive wraps a DriveRequest in an InputObject, posts it, and gives
 * the resulting DriveDto to the DriveView. It holds no state to create or release, so both
 * lifecycle hooks are empty.
 */
package com.md.smartcarchain.presenter

import android.content.Context

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.request.DriveDto
import com.md.smartcarchain.common.network.request.DriveRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.DriveView

class DriveHelper(context: Context, var mView: DriveView) : Presenter() {

    override fun onCreate() {

    }

    override fun onDestory() {
    }

    fun getDrive(request: DriveRequest) {
        val inputObject = InputObject(data = request)
        val inputBody = HttpUtils.getBody(inputObject)
        // Callbacks arrive through HttpUtils, which decides the threading.
        HttpUtils.request<DriveDto>(RetrofitHelper.getRequest(RequestService::class.java).getDrive(inputBody),
                object : HttpUtils.OnResultListener<DriveDto> {
                    override fun onMessage(errorCode: Int, msg: String) {
                    }

                    override fun onSuccess(t: DriveDto?, msg: String) {
                        // The DTO may be null, and the message is not passed on.
                        mView.applySuccess(t)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        // Only the default error handling runs; the view is not notified of
                        // failures.
                        super.onError(error, msg)
                    }
                })
    }

}

/*
 * Callbacks that deliver sign-up data and cancellation results to a screen; only the cancel-error
 * callback has a default no-op.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.SignUpBean

interface ActivityView :MvpView{

    fun onDataSuccess(result: SignUpBean?, msg: String)
    fun onDataError(msg:String)
    fun onCancelSuccess(msg: String)

    fun onCancelError(msg:String){}
}

/*
 * Callbacks that deliver consumption data or an error message; both have empty default bodies.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.ConsumeBean

interface ConsumeView : MvpView {

    fun getConsumeSuccess(data: ConsumeBean?,msg:String){}
    fun getConsumeError(msg:String){}
}

/*
 * Earnings list results: success gives a possibly null bean and message, failure a message; both
 * no-op by default.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.ProceedsBean

interface ProceedsView : MvpView {


    //收益列表成功
    fun getProceedsListSuccess(bean: ProceedsBean?,msg:String){}
    fun getProceedsListError(msg:String){}
}

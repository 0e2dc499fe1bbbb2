/*
 * Delivers the proceeds list, typed as CouponBean, or an error message; both callbacks are
 * optional.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.CouponBean

interface CouponView :MvpView{
    fun getProceedsListSuccess(bean: CouponBean?, msg: String){}
    fun getProceedsListError(msg:String){}
}

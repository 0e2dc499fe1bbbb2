/*
 * Payment confirmation callbacks for page data, pay success or failure, order data and an untyped
 * result; all five are abstract.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.common.network.model.SurePayDto
import com.md.smartcarchain.common.network.model.SurePayOrderDto

interface SurePayView{

    fun applySuccess(t: SurePayDto?)

    //支付成功
    fun paySuccess()

    //支付失败
    fun payFailed()

    //获取开通接口
    fun applySuccessOrder(t: SurePayOrderDto?)

    fun applySuccess201(t: Any?)
}

/*
 * Payment-record detail callbacks for loading, cancel, delete, pay result and starting payment;
 * none has a default, so implementers define all six.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.common.network.model.PayNotesDetilDto
import com.md.smartcarchain.common.network.model.ToPayDto

interface ParNotesDetilView{



    fun applySuccess(t: PayNotesDetilDto?)

    //取消
    fun cancelSuccess(t: Any?)
    //删除
    fun deleteSuccess(t: Any?)

    //支付成功回调
    fun paySuccess()

    //支付失败回调
    fun payFailed()

    fun toPaySuccess(t: ToPayDto?)
}

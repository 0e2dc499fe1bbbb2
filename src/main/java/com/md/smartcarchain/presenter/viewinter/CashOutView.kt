/*
 * Cash-out callbacks: the result, a failure given as an error code, and an untyped check result.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.common.network.model.CashOutDto

interface CashOutView {
    fun applySuccess(result: CashOutDto?)
    fun applyFailed(errorCode:Int)
    fun applyCheckSuccess(result:Any?)
}

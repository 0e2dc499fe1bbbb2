/*
 * Delivers a possibly null list of payment records; implementers must override it.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.PayNotesDto

interface PayNotesView : MvpView{


    fun applySuccess(t: List<PayNotesDto>?)
}

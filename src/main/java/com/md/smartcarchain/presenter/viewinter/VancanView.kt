/*
 * Delivers a possibly null list of VacanDto items; implementers must override it.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.VacanDto

interface VancanView : MvpView {


    fun applySuccess(t: List<VacanDto>?)
}

/*
 * Single callback that delivers a possibly null business record to a screen.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.common.network.model.BusinessDto

interface BuinessView {
    fun applySuccess(result:BusinessDto?)
}

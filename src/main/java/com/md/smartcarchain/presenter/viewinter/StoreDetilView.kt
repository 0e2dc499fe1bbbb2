/*
 * Single abstract callback delivering possibly null store details.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.common.network.model.StoreDetilDto

interface StoreDetilView{

    fun applySuccess(t: StoreDetilDto?)
}

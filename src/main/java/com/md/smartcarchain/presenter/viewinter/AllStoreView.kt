/*
 * Single callback that delivers a possibly null list of store records to a screen.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.common.network.model.StoreNewInfo

//全部合作商户
interface AllStoreView {
    fun applySuccessStore(result:ArrayList<StoreNewInfo>?)
}

/*
 * Carries three goods identifiers and implements Parcelable so Android can pass them between
 * components. The Parcel constructor and writeToParcel must handle the fields in the same order.
 */
package com.md.smartcarchain.common.network.request

import android.os.Parcel
import android.os.Parcelable

data class GoodsRequest(
    val goodsId: Long,
    val goodsTypeId: Long,
    val goodsSkuId: Long
) : Parcelable {
    /**
     * Reads goodsId, goodsTypeId, then goodsSkuId, matching the write order. If the order here
     * differs from writeToParcel, the values are swapped silently with no error.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readLong(),
        source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(goodsId)
        writeLong(goodsTypeId)
        writeLong(goodsSkuId)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable machinery
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsRequest> = object : Parcelable.Creator<GoodsRequest> {
            override fun createFromParcel(source: Parcel): GoodsRequest = GoodsRequest(source)
            override fun newArray(size: Int): Array<GoodsRequest?> = arrayOfNulls(size)
        }
    }
}

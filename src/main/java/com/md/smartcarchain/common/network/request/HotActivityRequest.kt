/*
 * Bundles a user id, a club id, an optional keyword, latitude and longitude, an optional adcode
 * and an index, and implements Parcelable. The Parcel constructor and writeToParcel must use the
 * same field order and read and write methods.
 */
package com.md.smartcarchain.common.network.request

import android.os.Parcel
import android.os.Parcelable

data class HotActivityRequest(
        val userId: Long,
        var clubId: Long,
        var keyword: String?,
        var lat: Double,
        var lng: Double,
        var adcode: String?,
        var index: Int
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel wrote them. readString can return null, which fits
     * the nullable keyword and adcode.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readString(),
            source.readDouble(),
            source.readDouble(),
            source.readString(),
            source.readInt()
    )

    /**
     * Writes each field with the matching type method, Long, String, Double or Int, so the
     * constructor above reads back identical values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(userId)
        writeLong(clubId)
        writeString(keyword)
        writeDouble(lat)
        writeDouble(lng)
        writeString(adcode)
        writeInt(index)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotActivityRequest> = object : Parcelable.Creator<HotActivityRequest> {
            override fun createFromParcel(source: Parcel): HotActivityRequest = HotActivityRequest(source)
            override fun newArray(size: Int): Array<HotActivityRequest?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds a user's profile fields and makes them Parcelable, so an instance can be passed through an
 * Android Parcel. The secondary constructor rebuilds an instance by reading values in exactly the
 * order writeToParcel writes them. CREATOR exposes that constructor to the framework.
 */
package com.md.smartcarchain.common.network.model

import android.os.Parcel
import android.os.Parcelable

data class UserInfoBean(
    var authStatus: Int,
    var authStatusText: String?,
    var avatar: String?,
    var avatarUrl: String?,
    var birthdateText: String?,
    var contactMobile: String?,
    var gender: Int,
    var mobile: String?,
    var nickName: String?,
    var vipId: Int,
    var vipLevel: Int,
    var vipLevelText: String?,
    var vipStatus: Int,
    var auditStatus: String?,
    var auditStatusNote: String?,
    var storeUserType: Int,
    var storeId: String?) : Parcelable {

    /**
     * Reads must match writeToParcel's order and types one for one. Swapping two reads, or adding
     * a field on only one side, shifts every later value.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString()
    )

    /**
     * Zero, since none of the fields is a special object such as a file descriptor.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(authStatus)
        writeString(authStatusText)
        writeString(avatar)
        writeString(avatarUrl)
        writeString(birthdateText)
        writeString(contactMobile)
        writeInt(gender)
        writeString(mobile)
        writeString(nickName)
        writeInt(vipId)
        writeInt(vipLevel)
        writeString(vipLevelText)
        writeInt(vipStatus)
        writeString(auditStatus)
        writeString(auditStatusNote)
        writeInt(storeUserType)
        writeString(storeId)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable framework looks up by
         * that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfoBean> = object : Parcelable.Creator<UserInfoBean> {
            override fun createFromParcel(source: Parcel): UserInfoBean = UserInfoBean(source)
            override fun newArray(size: Int): Array<UserInfoBean?> = arrayOfNulls(size)
        }
    }
}

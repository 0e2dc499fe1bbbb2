/*
 * Holds a required user id, while every other profile field may be null.
 */
package com.md.smartcarchain.common.network.request

data class UserInfoUpdateRequest(
    var userId: Long,
    var avatar: String?,
    var nickName: String?,
    var gender: Int?,
    var birthdateText: String?,
    var contactMobile: String?,
)

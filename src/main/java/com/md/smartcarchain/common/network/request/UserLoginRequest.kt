/*
 * Holds a mobile number and an SMS code, either of which may be null.
 */
package com.md.smartcarchain.common.network.request

data class UserLoginRequest(
    var mobile: String?,
    var smsCode: String?
)

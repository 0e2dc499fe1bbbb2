/*
 * Mutable holder pairing a mobile number string and an SMS code with two Long ids.
 */
package com.md.smartcarchain.common.network.request

data class CollectPhoneRequest(
    var mobile: String,
    var smsCode: String,
    var loginUserId: Long,
    var storeId: Long
)

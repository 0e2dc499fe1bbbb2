package com.md.smartcarchain.base

import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.constant.UserConstant

/**
 * Envelope of every JSON request body. The payload comes in one of the constructor slots (the
 * presenters name it data, request, reqObject, requestObject or body); userId and token default
 * to the logged-in user (or the guest token) when null. HttpUtils.getBody signs the fields below
 * and sets sign; only the properties are serialized.
 */
class InputObject<T>(
        userId: Long? = null,
        token: String? = null,
        data: T? = null,
        request: T? = null,
        reqObject: T? = null,
        requestObject: T? = null,
        body: T? = null
) {
    val charset: String = "UTF-8"
    val clientInfo: String = ApiConstant.MOBILE_MODEL + ";" + ApiConstant.MOBILE_SYSTEM + ";" + ApiConstant.APP_VERSION
    val data: T? = data ?: request ?: reqObject ?: requestObject ?: body
    val partnerId: String = ApiConstant.PARTNER_ID
    val signType: String = "SHA256"
    val timestamp: Long = System.currentTimeMillis()
    val token: String = token ?: ApiConstant.CLIENT_TOKEN
    val userId: Long = userId ?: UserConstant.USER_ID
    var sign: String = ""
}

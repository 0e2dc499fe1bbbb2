package com.md.smartcarchain.common.network.model

/**
 * The signed WeChat pay request of an order, field by field as PayReq takes it.
 */
data class WxPayParamsBean(
    var appId: String,
    var partnerId: String,
    var prepayId: String,
    var nonceStr: String,
    var timeStamp: String,
    var packageValue: String,
    var sign: String
)

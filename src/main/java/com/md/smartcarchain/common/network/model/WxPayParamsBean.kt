package com.md.smartcarchain.common.network.model

/**
 * The signed WeChat pay request of an order, under the keys the server sends; PayUtils copies it
 * into PayReq.
 */
data class WxPayParamsBean(
    var appid: String,
    var partnerid: String,
    var prepayid: String,
    var packageValue: String,
    var noncestr: String,
    var timestamp: String,
    var sign: String
)

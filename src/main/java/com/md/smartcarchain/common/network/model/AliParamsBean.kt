package com.md.smartcarchain.common.network.model

/**
 * The signed Alipay order string of an order, like the aliPayParam of the store bills.
 */
data class AliParamsBean(
    var aliPayParam: String?
)

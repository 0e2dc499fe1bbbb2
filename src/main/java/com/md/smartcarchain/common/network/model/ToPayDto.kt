package com.md.smartcarchain.common.network.model

/**
 * Same single-field shape as SurePayOrderDto, carrying the Alipay signature string.
 */
data class ToPayDto(
    //支付宝签名
    var aliPayParam: String
)

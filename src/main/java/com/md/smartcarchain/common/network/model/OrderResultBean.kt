package com.md.smartcarchain.common.network.model

/**
 * Payable amount is kept as display text; needPay is an Int, not a Boolean.
 */
data class OrderResultBean(
    // 应付金额
    val dealPriceText: String,
    // 订单 no
    val orderNo: String,
    // 订单id
    val orderId: Long,
    // 需要支付
    val needPay: Int,
    // 设备号
    val deviceNo: String
)

package com.md.smartcarchain.common.network.model

/**
 * Holds only the Alipay payment response string; no other order fields are carried.
 */
data class SurePayOrderDto(
    //支付宝付款响应
    var aliPayParam: String
)

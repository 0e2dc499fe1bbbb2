/*
 * Mutable data holder linking an order and login user to an insurance order number and image
 * string.
 */
package com.md.smartcarchain.common.network.request

data class BinderRequest(
    var orderId: Long,
    var loginUserId: Long,
    var insuranceOrderNo: String,
    var insuranceOrderImg: String
)

/*
 * Carries a user ID plus an order's number and ID as one request.
 */
package com.md.smartcarchain.common.network.request

data class PayRequest(
    val userId: Long,
    val orderNo: String,
    val orderId: Long
)

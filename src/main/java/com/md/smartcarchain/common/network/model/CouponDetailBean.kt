/*
 * Describes one discount entry: why it was obtained, its profit, its order id, its expiry, and a
 * status number with its note text.
 */
package com.md.smartcarchain.common.network.model

data class CouponDetailBean (
    val expireTime: String,
    val obtainReason: String,
    val orderId: Int,
    val statusNotes: String,
    val status: Int,
    val obtainProfit: String
)

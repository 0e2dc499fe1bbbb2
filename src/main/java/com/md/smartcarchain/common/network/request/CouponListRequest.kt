/*
 * Immutable value holder in which the order id is an Int while the user id is a Long.
 */
package com.md.smartcarchain.common.network.request

data class CouponListRequest(
    val loginUserId: Long,
    val orderId: Int,
    val pageNo: Int,
    val pageSize: Int
)

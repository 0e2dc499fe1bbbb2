/*
 * Immutable triple of user id, order status and index, compared by value.
 */
package com.md.smartcarchain.common.network.request

data class OrderListRequest(
    val userId: Long,
    val orderStatus: Int,
    val index: Int)

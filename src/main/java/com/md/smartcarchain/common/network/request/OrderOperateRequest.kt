/*
 * Immutable pair of user id and order id, compared by value.
 */
package com.md.smartcarchain.common.network.request

data class OrderOperateRequest(
    val userId: Long,
    val orderId: Long)

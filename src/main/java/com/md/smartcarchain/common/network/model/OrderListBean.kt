/*
 * Carries one page of orders with its index, length and overall total.
 */
package com.md.smartcarchain.common.network.model

import java.util.ArrayList

data class OrderListBean(
    val index: Int,
    val length: Int,
    val list: ArrayList<OrderBean>,
    val total: Int
)

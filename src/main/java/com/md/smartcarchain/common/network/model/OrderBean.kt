/*
 * Read-only order record pairing numeric status and type codes with their display text.
 */
package com.md.smartcarchain.common.network.model

/**
 * sweepPic defaults to an empty string, so constructor calls may omit it.
 */
data class OrderBean(
        val dealPriceText: String,
        val goodsList: List<GoodsBean>,
        val orderCreateTime: String,
        val orderNo: String,
        val orderId: Long,
        val orderStatus: Int,
        val orderStatusText: String,
        val contactMobile: String,
        val orderType: Int,
        val sweepPic: String = ""
)

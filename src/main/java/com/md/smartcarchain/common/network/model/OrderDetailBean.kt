/*
 * Carries one order's details: numeric id, type and status codes, display texts for prices and
 * times, its goods, and delivery and install contacts.
 */
package com.md.smartcarchain.common.network.model

import java.util.ArrayList

/**
 * Only sweepPic has a default, so callers may omit it.
 */
data class OrderDetailBean (
    val bindCarName: String,
    val clubName: String,
    val couponPriceText: String,
    val createTimeText: String,
    val dealPriceText: String,
    val freightText: String,
    val goodsList: ArrayList<GoodsBean>,
    val installAddress: String,
    val installMobile: String,
    val orderNo: String,
    val orderId: Long,
    val orderType: Int,
    val receiveAddress: String,
    val receiveMobile: String,
    val receiveUser: String,
    val totalPriceText: String,
    val orderStatus: Int,
    val orderStatusText: String,
    val contactMobile: String,
    val sweepPic: String = "",
    val virtualType: Int
)

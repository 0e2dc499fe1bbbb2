/*
 * Order submission payload; carId, recommendCode and insuranceOrderId may be null, and only
 * insuranceOrderId can be reassigned after construction.
 */
package com.md.smartcarchain.common.network.request

data class OrderCommitRequest(
    val userId: Long,
    val carId: Long?,
    val couponId: Long,
    val mobile: String,
    val receiveAddress: String,
    val receiveUser: String,
    val goodsIdList: List<GoodsRequest>,
    val imei: String,
    val recommendCode: String?,
    var insuranceOrderId: Long?
)

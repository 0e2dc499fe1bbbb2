/*
 * Holds the user id, a goods list and a nullable insurance order id that can be reassigned after
 * construction.
 */
package com.md.smartcarchain.common.network.request

import java.util.ArrayList

data class SettlementInitRequest(
    val userId: Long,
    val goodsIdList: ArrayList<GoodsRequest>, //商品数量集合
    var insuranceOrderId: Long? //保险订单id
)

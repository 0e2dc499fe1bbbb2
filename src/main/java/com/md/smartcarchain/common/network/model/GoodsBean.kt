/*
 * Describes one goods SKU whose price is held as an exact BigDecimal alongside its display text.
 */
package com.md.smartcarchain.common.network.model

import java.math.BigDecimal

data class GoodsBean(
    val goodsId: Long, val goodsName: String, val goodsPic: String, val goodsTypeId: Long,
    val goodsSkuId: Long, val price: BigDecimal, val priceText: String,val sweepPic:String=""
    )

package com.md.smartcarchain.common.network.model

/**
 * @Description: <商品分类Bean>
 */
data class GoodsType(val goodsId: Long,
                     var goodsSkuId: Long,
                     val goodsTypeCoverUrl: String,
                     val goodsTypeId: Long,
                     val goodsTypeName: String,
                     val goodsUrl: String) {
}

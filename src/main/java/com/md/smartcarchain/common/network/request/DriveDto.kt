/*
 * Mutable holder of nine String fields, including the flags, score and prices, which are kept as
 * text, and nothing here checks their format.
 */
package com.md.smartcarchain.common.network.request

data class DriveDto(
    var isBindInsuranceOrder: String,
    var isBuyCheapGoods: String,
    var scoreNum: String,
    var storePrice: String,
    var cheapPrice: String,
    var goodsId: String,
    var goodsName: String,
    var goodsImg: String,
    var goodsUrl: String
)

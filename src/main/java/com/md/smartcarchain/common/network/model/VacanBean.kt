/*
 * Mutable record for one trade; every field, the amount included, stays a string with no parsing.
 */
package com.md.smartcarchain.common.network.model

data class VacanBean(

    var tradeDate: String,

    var tradeDateGroup: String,

    var tradeType: String,

    var tradeTypeCode: String,

    var tradeMoney: String,

    /**
     * 状态
     */
    var tradeStatus: String,

    /**
     * 停车/充电单号
     */
    var tradeOrderNum: String
)

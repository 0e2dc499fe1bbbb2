/*
 * Holds one consumption record as strings: the profit amount, the time and the store name.
 */
package com.md.smartcarchain.common.network.model

data class ConsumeDetailBean (
    val consumeProfit: String,
    val consumeTime: String,
    val storeName: String
)

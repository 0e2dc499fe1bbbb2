package com.md.smartcarchain.common.network.model

/**
 * Today's income arrives as a String; parse it before doing any arithmetic.
 */
data class TodayOrderIncome(
    var data: String
)

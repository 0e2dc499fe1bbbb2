package com.md.smartcarchain.common.network.model

/**
 * The store's total income, as a String like TodayOrderIncome.
 */
data class AllOrderIncome(
    var data: String
)

package com.md.smartcarchain.common.network.model

/**
 * The store's total order count, as a String like TodayOrderNumber.
 */
data class AllOrderNumber(
    var data: String
)

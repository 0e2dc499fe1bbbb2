package com.md.smartcarchain.common.network.model

/**
 * The order count is a String, not an Int; parse before comparing.
 */
data class TodayOrderNumber(
    var data: String
)

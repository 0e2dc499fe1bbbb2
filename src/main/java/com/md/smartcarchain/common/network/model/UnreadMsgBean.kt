package com.md.smartcarchain.common.network.model

/**
 * Unlike the daily totals, this count is typed as an Int, not text.
 */
data class UnreadMsgBean(
    val count: Int
)

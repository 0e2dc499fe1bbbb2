package com.md.smartcarchain.common.network.model

/**
 * "content": "string",
 * "searchTime": 0
 */
data class SearchHistoryBean(
    var content: String,
    var searchTime: Long
)

package com.md.smartcarchain.common.network.request

/**
 * 获取缴费列表
 */
data class PayNotesListRequest(
    var pageNo: Int,
    var pageSize: Int,
    var userId: Long
)

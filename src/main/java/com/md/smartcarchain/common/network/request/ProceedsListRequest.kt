package com.md.smartcarchain.common.network.request

/**
 * 收益明细列表请求参数
 * @param incomeUserId 用户ID
 * @param recordType 收益明细记录类型
 * @param pageNo 当前页
 * @param pageSize 分页行数
 */
data class ProceedsListRequest(
    val incomeUserId: Long,
    val recordType: Int,
    val pageNo: Int,
    val pageSize: Int
)

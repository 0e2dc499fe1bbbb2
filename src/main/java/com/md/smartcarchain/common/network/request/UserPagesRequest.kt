package com.md.smartcarchain.common.network.request

/**
 * 用户分页请求类型
 */
data class UserPagesRequest(
    var userId: Long,
    var index: Int,
    var length: Int
)

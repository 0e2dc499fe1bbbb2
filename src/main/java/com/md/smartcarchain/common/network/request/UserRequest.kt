package com.md.smartcarchain.common.network.request

/**
 * 文件：UserRequest.kt
 * 用户通用请求类型
 */
data class UserRequest(
    var userId: Long,
)

package com.md.smartcarchain.common.network.request

/****************************
 *  @Package: com.md.smartcarchain.common.network.request
 *  @Description: 请求用户信息
 ****************************/
 data class QueryUserInfo(
    var userId:Long
)

package com.md.smartcarchain.common.network.model

/**
 * 查询userInfo的Dto
 */
data class QueryUserInfoDto(
    //用户类型
    var storeUserType : String,
    //审核状态
    var auditStatus: String,
    //审核状态文字
    var auditStatusNote : String,
    //所在门店ID
    var storeId : String
)

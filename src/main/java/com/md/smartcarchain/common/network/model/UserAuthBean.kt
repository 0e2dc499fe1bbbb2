package com.md.smartcarchain.common.network.model

/**
 * Both statuses use the same codes, -1 to 2; each remark explains its own failure.
 */
data class UserAuthBean(
    /*
     * 认证失败原因
     */
    val carAuthRemark: String,
    /*
     * 车辆认证状态 -1已驳回 0未提交 1待审核 2已完成
     */
    val carAuthStatus: Int,
    /*
     * 认证失败原因
     */
    val userAuthRemark: String,
    /*
     * 个人认证状态 -1已驳回 0未提交 1待审核 2已完成
     */
    val userAuthStatus: Int
)

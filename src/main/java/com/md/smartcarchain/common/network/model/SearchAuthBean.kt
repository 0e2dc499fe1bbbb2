/*
 * Mutable holder of car and user auth statuses as integers, each with a nullable remark.
 */
package com.md.smartcarchain.common.network.model

data class SearchAuthBean(
    var carAuthRemark: String?,
    var carAuthStatus: Int,
    var userAuthRemark: String?,
    var userAuthStatus: Int
)

package com.md.smartcarchain.common.network.model

/**
 *
 * @desc :  选车bean
 */
data class CarSelectBean (
    var carNo: String?,
    var carName: String?,
    var seriesLogo: String?,
    var carAuthStatus: Int? //车辆认证状态
)

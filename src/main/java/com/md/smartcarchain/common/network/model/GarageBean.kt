/*
 * Models one car's garage entry as a mutable data class, grouping status codes, driving summary,
 * device goods and service links.
 */
package com.md.smartcarchain.common.network.model

/**
 * Only existence, bindStatus and needActive reject null, so callers must always supply them.
 */
data class GarageBean(
    var carAuthStatus: Int?,
    var carAuthStatusText: String?,
    var carDefaultStatus: Int?,
    var carId: Long?,
    var carName: String?,
    var carNo: String?,
    var contactMobile: String?,
    var driveDateText: String?,
    var driveDistance: String?,
    var drivePoint: String?,
    var driveReportUrl: String?,
    var driveTime: String?,
    var goodsList: List<DeviceGoods>?,
    var helpMobile: String?,
    var midasUrl: String?,
    var serviceUrl: String?,
    var seriesLogo: String?,
    var existence: Int,
    var bindStatus: Int,
    var orderDeviceNo: String?,
    var needActive: Int
)

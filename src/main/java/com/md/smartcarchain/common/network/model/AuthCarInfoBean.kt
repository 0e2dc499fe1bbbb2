/*
 * Holds one car's details as mutable properties: plate, brand, series and type as id-plus-name
 * pairs, VIN, engine number, licence images, and an auth status code with its text.
 */
package com.md.smartcarchain.common.network.model

data class AuthCarInfoBean(
    var carId: Long,
    var carNoAreaId: Long,
    var carNoArea: String?,
    var carNo: String?,
    var carBrandId: Long,
    var carBrandName: String?,
    var carSeriesId: Long,
    var carSeriesName: String?,
    var carTypeId: Long,
    var carTypeName: String?,
    var vinNo: String?,
    var driveDistance: String?,
    var drivingLicencePic: String?,
    var drivingLicenceUrl: String?,
    var engineNo: String?,
    var registerDateText: String?,
    var authStatus: Int,
    var authStatusText: String?
)

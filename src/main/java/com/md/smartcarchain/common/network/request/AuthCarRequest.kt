/*
 * Holds one car request's details; every field is a nullable var, so any may stay null or change
 * after construction.
 */
package com.md.smartcarchain.common.network.request

data class AuthCarRequest(
        var userId: Long?,
        var carId: Long?,
        var carNoAreaId: Long?,
        var carNo: String?,
        var carBrandId: Long?,
        var carSeriesId: Long?,
        var carTypeId: Long?,
        var vinNo: String?,
        var engineNo: String?,
        var registerDateText: String?,
        var drivingLicencePic: String?)

/*
 * Holds one car's details as a data class whose properties are all nullable vars, so any field may
 * be missing or reassigned later.
 */
package com.md.smartcarchain.common.network.model

/**
 * Equality, hashCode and copy cover all 21 properties; distance and date values are stored as
 * text, so numeric use needs parsing.
 */
data class CarDetails(
        //认证状态
        var authStatus: Int?,
        //认证状态文字提示
        var authStatusText: String?,
        var carBrandId: Long?,
        var carBrandName: String?,
        var carNo: String?,
        var carNoArea: String?,
        var carSeriesId: Long?,
        var carSeriesName: String?,
        var carTax: String?,
        var carTypeId: Long?,
        var carTypeName: String?,
        var vinNo: String?,
        var defaultStatus: Int?,
        //行驶里程
        var driveDistance: String?,
        var engineNo: String?,
        var insurance: String?,
        var oilLevel: String?,
        var registerDateText: String?,
        var upkeepInterval: String?,
        var yearAuditText: String?,
        var yearTicket: String?
)

/*
 * Holds a device's status and expiry together with the goods listing details, keeping numeric
 * status codes beside their text forms.
 */
package com.md.smartcarchain.common.network.model

/**
 * Only goodsTypeId and goodsSkuId are required and fixed; every other field is nullable and
 * reassignable.
 */
data class DeviceGoods(
    var activeStatus: Int?,
    var activeStatusText: String?,
    var deviceExpiredDateText: String?,
    var deviceId: Long?,
    var deviceNo: String?,
    var deviceStatus: Int?,
    var deviceStatusText: String?,
    var goodsDesc: String?,
    var goodsId: Long?,
    val goodsTypeId: Long,
    val goodsSkuId: Long,
    var goodsName: String?,
    var goodsPic: String?,
    var goodsPriceText: String?,
    var goodsUrl: String?,
    var buyStatus: Int?
)

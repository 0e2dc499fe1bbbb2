package com.md.smartcarchain.common.network.model

/**
 *
 * @des 选车品牌、车系、车型
 */
data class CarInfoSelect(
    var brandId: Long?,
    var brandName: String?,
    var seriesId: Long?,
    var seriesName: String?,
    var carTypeId: Long?,
    var carTypeName: String?,
)

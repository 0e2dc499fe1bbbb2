/*
 * Describes one store entry with region codes, distance values and store type, all as mutable
 * non-null strings.
 */
package com.md.smartcarchain.common.network.model

/**
 * Being a data class, equals, hashCode, copy and componentN cover all eleven properties.
 */
data class StoreNewInfo(
    var cityCode: String,
    var distance: String,
    var distanceDesc: String,
    var districtCode: String,
    var id: String,
    var provinceCode: String,
    var storeAddr: String,
    var storeHeadImg: String,
    var storeName: String,
    var storeTypeName: String,
    var storeType: String
)

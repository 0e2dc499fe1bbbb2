package com.md.smartcarchain.common.network.model

/**
 * "cityCode": "string",
 * "distance": 0,
 * "distanceDesc": "string",
 * "districtCode": "string",
 * "id": "string",
 * "provinceCode": "string",
 * "storeAddr": "string",
 * "storeName": "string",
 * "storeTypeName": "string",
 * "storeType": "string"
 */
data class SearchNewBean(
    var cityCode: String,
    var distance: String,
    var distanceDesc: String,
    var districtCode: String,
    var id: String,
    var provinceCode: String,
    var storeAddr: String,
    var storeName: String,
    var storeTypeName: String,
    var storeType: String
)

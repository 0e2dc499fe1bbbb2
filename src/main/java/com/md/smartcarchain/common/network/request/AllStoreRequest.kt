package com.md.smartcarchain.common.network.request

/**
 * One page of the stores of a city, with the user's coordinates; storeType 0 is every type,
 * 1 to 4 one type.
 */
data class AllStoreRequest(
    var cityName: String?,
    var dimensionalCoordinates: String?,
    var longitudeCoordinates: String?,
    var pageNo: Int,
    var pageSize: Int,
    var storeType: Int
)

package com.md.smartcarchain.common.network.model

/**
 * A city with clubs, from the open-city list.
 */
data class clubCityBean(
    var adcode: String?,
    var cityName: String?
)

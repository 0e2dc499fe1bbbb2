/*
 * Holds a required city name plus optional dimensional and longitude strings.
 */
package com.md.smartcarchain.common.network.request

data class HomeRequest(
    var cityName: String,
    var dimensional: String?,
    var longitude: String?
)

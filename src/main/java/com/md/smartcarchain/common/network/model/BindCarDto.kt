/*
 * Mutable record of a bound car; data-class equality compares all five fields.
 */
package com.md.smartcarchain.common.network.model

data class BindCarDto(
    var carId: String,
    var carName: String,
    var carNo: String,
    var seriesLogo: String,
    var authStatus:Int
)

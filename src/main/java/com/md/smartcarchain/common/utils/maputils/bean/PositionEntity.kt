/*
 * Mutable holder for one located position: coordinates, address text, city and area code.
 * LocationUtils fills it from a successful fix and passes it to listeners, and its toString
 * appears in the success log. Numeric fields default to 0.0 and text fields to "".
 */
package com.md.smartcarchain.common.utils.maputils.bean

/**
 * @ Description:封装定位具体参数
 */
class PositionEntity {
    var latitue = 0.0
    var longitude = 0.0
    var address = ""
    var city = ""
    var adCode = ""

    constructor() {}
    /**
     * Leaves adCode at its empty default; only the five-argument constructor sets it.
     */
    constructor(latitude: Double, longtitude: Double, address: String, city: String) {
        latitue = latitude
        longitude = longtitude
        this.address = address
        this.city = city
    }

    constructor(latitue: Double, longitude: Double, address: String, city: String, adCode: String) {
        this.latitue = latitue
        this.longitude = longitude
        this.address = address
        this.city = city
        this.adCode = adCode
    }

    override fun toString(): String {
        return "PositionEntity{" +
                "latitue=" + latitue +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", adCode='" + adCode + '\'' +
                '}'
    }
}

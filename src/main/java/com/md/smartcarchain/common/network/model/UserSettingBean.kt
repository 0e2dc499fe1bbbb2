/*
 * Holds a user's city and club settings, with every field non-null and read-only.
 */
package com.md.smartcarchain.common.network.model

data class UserSettingBean(
    val adcode: String,
    val cityId: Long,
    val cityName: String,
    val clubDesc: String,
    val clubId: Long,
    val clubLogo: String,
    val clubName: String
)

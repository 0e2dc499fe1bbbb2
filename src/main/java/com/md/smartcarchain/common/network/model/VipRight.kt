/*
 * Immutable VIP right entry with a Long id and string display fields.
 */
package com.md.smartcarchain.common.network.model

data class VipRight(
    val vipRightIcon: String,
    val vipRightName: String,

    val vipRightUrl: String,
    val virRightId: Long,

    val vipRightContent: String
)

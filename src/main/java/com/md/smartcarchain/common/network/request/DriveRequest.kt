/*
 * Mutable pair of Long ids, and data-class equality compares both values.
 */
package com.md.smartcarchain.common.network.request

data class DriveRequest(
    var orderId: Long,
    var loginUserId: Long
)

/*
 * Pairs a required user id with a car id that may be null.
 */
package com.md.smartcarchain.common.network.request

data class UserCarRequest(
    var userId: Long,
    var carId: Long?
)

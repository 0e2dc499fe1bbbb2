package com.md.smartcarchain.common.network.request

/**
 * The user's membership application to a club.
 */
data class ApplyClubRequest(
    var userId: Long,
    var clubId: Long
)

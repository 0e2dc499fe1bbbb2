/*
 * Pairs a user id with an activity id in one mutable request value.
 */
package com.md.smartcarchain.common.network.request

data class UserActivityRequest(
    var userId :Long,
    var activityId :Long,
)

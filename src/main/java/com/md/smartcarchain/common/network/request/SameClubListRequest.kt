/*
 * Groups a user ID, adcode and index into one mutable request body.
 */
package com.md.smartcarchain.common.network.request

data class SameClubListRequest(
    var userId:Long,
    var adcode: String,
    var index:Int,
)

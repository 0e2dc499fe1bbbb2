/*
 * Pairs a user id with an integer index, and both are mutable.
 */
package com.md.smartcarchain.common.network.request

data class MsgListRequest(
    var userId: Long,
    var index: Int
)

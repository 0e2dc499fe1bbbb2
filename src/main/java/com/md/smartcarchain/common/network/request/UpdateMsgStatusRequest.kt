/*
 * Pairs a user id with a message push id in one mutable request value.
 */
package com.md.smartcarchain.common.network.request

data class UpdateMsgStatusRequest(
    var userId : Long,
    var messagePushId : Long,
)

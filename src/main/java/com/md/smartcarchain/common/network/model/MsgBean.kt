/*
 * Describes one message; only messagePushId (default 0) and sendTimeText have defaults, so every
 * other property must be passed.
 */
package com.md.smartcarchain.common.network.model

data class MsgBean(
    val param: String,
    val messageContent: String,
    val messagePushId: Long = 0L,
    val messageTitle: String,
    val messageType: Int,
    val readStatus: Int,
    val sendTimeText: String = "",
    val messageSubType: Int
)

/*
 * Immutable banner record: image, title, link, channel type, plus an authorization flag and
 * message.
 */
package com.md.smartcarchain.common.network.model

data class Banner(
    val headImg: String,
    val id: Long,
    val isAuth: Boolean,
    val noAuthMsg: String,
    val bannerTitle:String,
    val linkAddr:String,
    val channelType:Int
)

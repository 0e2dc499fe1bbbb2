package com.md.smartcarchain.common.network.model

/**
 *
 * @desc俱乐部
 */
data class Club(
    val clubId: Long,
    val clubLogoUrl: String,
    val clubName: String
)

package com.md.smartcarchain.common.network.model

/**
 * 俱乐部分组列表bean
 */
data class ClubGroupBean(
    var groupList: MutableList<ClubGroupData>?
)

/*
 * Holds one VIP level's fields, of which only id and level are non-nullable.
 */
package com.md.smartcarchain.common.network.model

data class UserVipBean(
    var coverUrl: String?,
    var desc: String?,
    var id: Int,
    var level: Int,
    var levelName: String?,
    var title: String?)

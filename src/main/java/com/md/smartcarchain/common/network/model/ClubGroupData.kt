package com.md.smartcarchain.common.network.model

/**
 * 当前城市所有俱乐部的列表
 */
data class ClubGroupData(
    var cityId: Long,
    /**
     * 城市区域地址
     */
    var adcode: String?,
    /**
     * 城市名称
     */
    var cityName: String?,
    /**
     * 当前城市下的所有俱乐部
     */
    var clubList: MutableList<ClubData>?
)

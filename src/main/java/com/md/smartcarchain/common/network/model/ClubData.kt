package com.md.smartcarchain.common.network.model

/**
 * 俱乐部详情bean
 */
data class ClubData(
    /**
     * 俱乐部id
     */
    var clubId: Long, //2510607882378702848
    /**
     * 俱乐部图标或图片
     */
    var clubLogo: String?, // base64 图片
    var clubLogoUrl: String?, // null
    /**
     * 俱乐部名称
     */
    var clubName: String?, // x克g看风风光光
    /**
     * 俱乐部简介
     */
    var clubDesc: String?, // xtttfy6i5dfcsfsdad
    /**
     * 当clubLogo为空时，clubUrl为当前俱乐部的会长名称
     */
    var clubUrl: String?,
    /**
     * 当前用户状态：0：未加入；1：已加入
     */
    var joinStatus: Int, // 0
    /**
     * 加入状态描述
     */
    var joinStatusText: String?, // 加入俱乐部
    /**
     * 审批状态；1：申请中；9：拒绝；
     */
    var approveStatus: Int, // 1 申请中，9拒绝
    /**
     * 申请状态描述
     */
    var approveStatusText: String?, // 俱乐部申请中
    /**
     * 当前登录用户所在的 cityId
     */
    val cityId: Int,
    /**
     * 当前登录用户所在的区域
     */
    val cityName: String
)

package com.md.smartcarchain.common.network.model

/**
 * isUpdate and isForce are Int flags, not Booleans, so compare their values explicitly.
 */
data class UpdateBean(
    /*
     * 是否更新 判断
     */
    val isUpdate: Int,
    /*
     * 更新信息
     */
    val downloadUrl: String,
    val versionCode: Int,
    val versionName: String,
    val upDateContent: String,
    /*
     * 是否强制 判断
     */
    val isForce: Int
)

package com.md.smartcarchain.common.utils.ali.bean

/**
 * 阿里oss对象
 */

data class AliOssBean(
    var endPoint: String,
    var accessKeyId: String,
    var accessKeySecret: String,
    var bucketName: String,
    var imagePath: String,
    var securityToken: String,
    var bucketHost: String,
    var expiration: Long)

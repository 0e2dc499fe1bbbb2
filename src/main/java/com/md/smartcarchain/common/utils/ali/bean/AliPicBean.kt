package com.md.smartcarchain.common.utils.ali.bean

/**
 * 阿里照片对象，包括照片文件名和照片地址路径
 */
data class AliPicBean(var fileName: String,var fileUrl:String)

package com.md.smartcarchain.common.network.model

import java.util.ArrayList

//本地相册实体Bean
data class PhotoBean(
    var directoryName: String? = null, //相册文件夹名
    var path: String? = null, //第一张照片的路径
    var list: ArrayList<PhotoBean>? = null,
    var newBean: PhotoBean? = null, //第一张照片的信息
    var photoNum: Int = 0, //文件夹内照片数量
    var videoNum : Int = 0, //文件夹内视频数量
    var lastModified:Long = 0,
    var isPhoto : Boolean = false //是否是照片列表 true是全部列表 false是视频列表


)

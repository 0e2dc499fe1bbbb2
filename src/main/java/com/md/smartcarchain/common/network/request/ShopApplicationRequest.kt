package com.md.smartcarchain.common.network.request

/**
 * All fourteen fields are non-null with no defaults, so each must be given at construction; being
 * vars, they can be edited later.
 */
data class ShopApplicationRequest(
    var userMobile: String,    //手机号
    var storeType: Int,        //店铺类型
    var storeName: String,     //店铺名字
    var storeAddr: String,     //店铺地址
    var businessTime: String,  //营业时间
    var storeMobile: String,   //店铺手机号
    var storeHeadImg: String,  //店铺头像
    var storeLicenseImg:String,//店铺营业执照
    var provinceName:String,   //省份
    var cityName:String,       //城市
    var districtName:String,  //区县
    var districtCode:String,   //区域编码
    var dimensionalCoordinates:String,//经纬度：纬度
    var longitudeCoordinates:String, //经纬度：经度
)

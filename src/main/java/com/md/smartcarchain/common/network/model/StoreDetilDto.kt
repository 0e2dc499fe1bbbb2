package com.md.smartcarchain.common.network.model

/**
 * 门店详情
 */

data class StoreDetilDto(

    var businessTime: String,	//	是	string	营业时间
    var dimensionalCoordinates: String,	//		是	double	纬度坐标
    var longitudeCoordinates: String,		//是	double	经度坐标
    var storeAddr: String,	//	是	string	门店地址
    var storeDistance: String,	//	是	string	门店距离（米）
    var storeHeadImg: String,	//	是	string	门头照
    var storeMobile: String,	//	是	string	门店电话
    var storeName: String,	//	是	string	门店名称
    var storeTypeNotes: String,	//	是	string	门店类型描述
    var storeDiscountList : ArrayList<StoreDiscount>,	//array<object>	是	折扣门店集合
    var isBusinessOn : Int, //	是	int	是否营业
)

package com.md.smartcarchain.common.network.request

/****************************
 *  @Package: com.md.smartcarchain.common.network.request
 ****************************/
data class SearchNewRequest(
    var cityName:String?,
    var dimensional:String?,
    var longitude:String? ,
    var pageNo:Int,
    var pageSize:Int,
    var searchContent:String,
)

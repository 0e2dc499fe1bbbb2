/*
 * Mutable store record holding its id, head image and name, compared by value.
 */
package com.md.smartcarchain.common.network.model

data class BusinessDto(
    var storeId:String,
    var storeHeadImg:String,
    var storeName:String
)

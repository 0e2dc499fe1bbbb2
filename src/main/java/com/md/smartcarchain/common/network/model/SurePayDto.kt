package com.md.smartcarchain.common.network.model

/**
 * The discount total is text, and copy() shares the same mutable store list.
 */
data class SurePayDto(

    //优惠额
    var userDiscountProfitNum: String,

    //列表
    var storeDiscountList: MutableList<SurePayBean>

)

package com.md.smartcarchain.common.network.model

/**
 * 门店折扣列表
 */

data class StoreDiscount(
    var consumeMoney: String,	//	是	string	消费金额
    var discountMoney: String,	//	是	string	折扣金额
    var discountType: String,	//	是	string	折扣类型
    var id: String,	//	是	string	打折套餐id
)

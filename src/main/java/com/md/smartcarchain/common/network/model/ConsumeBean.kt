/*
 * Holds one consume order's number, times and profit figures as strings, plus a ConsumeDetailBean
 * list.
 */
package com.md.smartcarchain.common.network.model

data class ConsumeBean(
    val expireTime: String,//消费过期
    val obtainProfit: String,//获得收益
    val orderCreateTime: String,//消费时间
    val orderNo: String,//订单号
    val surplusProfit: String,//剩余收益
    val appDiscountConsumeOrderVOList: ArrayList<ConsumeDetailBean>
)

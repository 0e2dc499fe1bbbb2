package com.md.smartcarchain.common.network.model

/**
 * All fields are non-null Strings, so totalPrice and dates stay as text.
 */
data class CollectNotesData(
    var createTime: String,//消费时间
    var payStatus: String,//支付状态，字符串方式展示
    var payStatusNote: String,//支付状态父状态
    var receiveDate: String,//收款日期
    var storeHeadImg: String,//门店头像
    var storeName: String,//门店名称
    var totalPrice: String//收款金额
)

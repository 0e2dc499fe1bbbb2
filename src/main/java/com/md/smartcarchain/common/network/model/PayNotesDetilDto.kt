/*
 * Holds one payment's details, and every field, including the prices, counts and bill id, is a
 * non-null mutable String.
 */
package com.md.smartcarchain.common.network.model

data class PayNotesDetilDto(
    var storeName: String,
    var payBillNo: String,
    var payStatus: String,
    var shouldReceivePrice: String,
    var discountPrice: String,
    var totalPrice: String,
    var discountProfitNum: String,
    var createTime: String,
    var payBillId : String
)

/*
 * Holds one payment record as mutable strings: store, status with its note, times, total price and
 * bill number.
 */
package com.md.smartcarchain.common.network.model

data class PayNotesData(
    var storeHeadImg : String,
    var storeName : String,

    var payStatus : String,
    var payStatusNote : String,

    var createTime : String,
    var receiveDate : String,
    var totalPrice : String,

    var payBillNo : String
)

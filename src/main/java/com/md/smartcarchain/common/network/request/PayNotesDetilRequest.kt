/*
 * Wraps one reassignable payBillNo, a String, whereas PayCancelRequest holds a Long payBillId.
 */
package com.md.smartcarchain.common.network.request

data class PayNotesDetilRequest(
    var payBillNo: String
)

/*
 * Wraps a single reassignable Long payBillId in a data class.
 */
package com.md.smartcarchain.common.network.request

data class PayCancelRequest(
    var payBillId: Long
)

/*
 * Holds the same user, store and BigDecimal withdrawal fields as CashOutRequest, plus an
 * inputMd5Pwd string.
 */
package com.md.smartcarchain.common.network.request

import java.math.BigDecimal

data class CheckWordRequest(
    var loginUserId: Long,
    var storeId: Long,
    var withdrawalMoney: BigDecimal,
    var inputMd5Pwd: String
)

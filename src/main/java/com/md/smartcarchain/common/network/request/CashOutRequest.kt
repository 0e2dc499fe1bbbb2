/*
 * Holds user, store and withdrawal amount, where BigDecimal keeps the amount exact without
 * floating-point rounding.
 */
package com.md.smartcarchain.common.network.request

import java.math.BigDecimal

data class CashOutRequest(var loginUserId: Long, var storeId: Long, var withdrawalMoney: BigDecimal)

/*
 * Groups BigDecimal price figures with store ids, where only storeDiscountId may be null.
 */
package com.md.smartcarchain.common.network.request

import java.math.BigDecimal

/**
 * The generated equals compares each field with BigDecimal.equals, so 1.0 and 1.00 count as
 * different.
 */
data class SurePayOrderRequest(var discountPrice:BigDecimal,
                               var shouldReceivePrice:BigDecimal,
                               var storeDiscountId:Long?,
                               var totalPrice:BigDecimal,
                               var userDiscountProfitNum:BigDecimal,
                               var userStoreId:Long)

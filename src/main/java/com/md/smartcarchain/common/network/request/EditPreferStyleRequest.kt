/*
 * Mutable holder of two Long ids and three Int values, so consumeMoney and discountMoney cannot
 * hold fractional amounts.
 */
package com.md.smartcarchain.common.network.request

data class EditPreferStyleRequest(
    var userStoreId: Long,
    var id: Long,
    var discountType: Int,
    var consumeMoney: Int,
    var discountMoney: Int
)

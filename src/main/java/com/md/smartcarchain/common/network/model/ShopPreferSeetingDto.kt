/*
 * Holds five mutable String fields, with data-class equality, copy and toString.
 */
package com.md.smartcarchain.common.network.model

data class ShopPreferSeetingDto(
        var consumeMoney: String, var discountMoney: String, var discountType: String, var id: String,
        var userStoreId: String
)

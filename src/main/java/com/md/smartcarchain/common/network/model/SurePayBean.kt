/*
 * Holds an id, discount type, consume money and discount money, all as non-null strings.
 */
package com.md.smartcarchain.common.network.model

data class SurePayBean(
    var id: String,
    var discountType: String,
    var consumeMoney: String,
    var discountMoney: String
)

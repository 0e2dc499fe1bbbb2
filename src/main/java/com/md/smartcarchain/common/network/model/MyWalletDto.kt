/*
 * Three mutable String fields; totalSurplusMoney is kept as text, not a number.
 */
package com.md.smartcarchain.common.network.model

data class MyWalletDto(
        var alipayAccount: String,
        var alipayTrueName: String,
        var totalSurplusMoney: String
)

/*
 * Groups trade records under one shared group date string.
 */
package com.md.smartcarchain.common.network.model

data class VacanDto(
    var groupDate: String,
    var appStoreTradeRecodResultVOList: List<VacanBean>
)

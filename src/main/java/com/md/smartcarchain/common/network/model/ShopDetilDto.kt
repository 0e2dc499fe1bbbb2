/*
 * Bundles store info with all-time and today's order counts and income, none nullable.
 */
package com.md.smartcarchain.common.network.model

data class ShopDetilDto(
    var storeInfo: StoreInfo,
    var allOrderIncome: AllOrderIncome,
    var allOrderNumber: AllOrderNumber,
    var todayOrderNumber: TodayOrderNumber,
    var todayOrderIncome: TodayOrderIncome
)

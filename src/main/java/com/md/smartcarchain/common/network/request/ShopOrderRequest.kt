/*
 * Carries a store id and a date, both kept as plain strings.
 */
package com.md.smartcarchain.common.network.request

data class ShopOrderRequest(var userStoreId:String,var date:String)

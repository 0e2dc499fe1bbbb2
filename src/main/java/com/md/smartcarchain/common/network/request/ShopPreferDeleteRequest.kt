/*
 * Bundles a store id, a record id and three integer discount fields into one mutable value object.
 */
package com.md.smartcarchain.common.network.request

data class ShopPreferDeleteRequest(var userStoreId:Long,var id:Long,
                                   var discountType:Int,
                                   var consumeMoney:Int,
                                   var discountMoney:Int

                                   )

/*
 * Holds a store id, a discount type and two integer money amounts, with no record id.
 */
package com.md.smartcarchain.common.network.request

data class ShopPreferStyleRequest(var userStoreId:Long,
                                  var discountType:Int,
                                  var consumeMoney:Int,
                                  var discountMoney:Int

)

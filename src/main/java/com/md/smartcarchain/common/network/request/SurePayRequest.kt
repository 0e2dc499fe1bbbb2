/*
 * Wraps a single Long store id, the same shape as ShopPreferSeetingRequest.
 */
package com.md.smartcarchain.common.network.request

data class SurePayRequest(var userStoreId:Long
                                   )

/*
 * Wraps a single Long store id in a mutable data class.
 */
package com.md.smartcarchain.common.network.request

data class ShopPreferSeetingRequest(var userStoreId:Long
                                   )

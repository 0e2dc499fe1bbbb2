/*
 * Mutable holder for alipayAccount, alipayTrueName, userStoreId and loginUserId, compared by value
 * as a data class.
 */
package com.md.smartcarchain.common.network.request

data class CollectAccountRequest(
    var alipayAccount: String,
    var alipayTrueName: String,
    var userStoreId: Long,
    var loginUserId: Long
)

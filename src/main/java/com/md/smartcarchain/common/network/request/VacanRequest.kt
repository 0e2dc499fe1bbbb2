/*
 * Holds a user store id with the same index and length pair UserPagesRequest uses.
 */
package com.md.smartcarchain.common.network.request

data class VacanRequest(
    var userStoreId: Long,
    var index: Int,
    var length: Int
)

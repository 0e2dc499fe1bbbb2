/*
 * Holds pageNo and pageSize for paging, and its user and store IDs are Int rather than Long.
 */
package com.md.smartcarchain.common.network.request

data class CollectNotesRequest(var pageNo: Int, var pageSize: Int, var loginUserId: Int, var storeId: Int)

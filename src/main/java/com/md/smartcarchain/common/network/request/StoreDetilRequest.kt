/*
 * Pairs two nullable coordinate strings with a non-null integer store id.
 */
package com.md.smartcarchain.common.network.request

data class StoreDetilRequest(var dimensionalCoordinates: String?, var longitudeCoordinates: String?, var storeId: Int)

/*
 * Mutable data holder pairing a login user ID with a store ID, both Long.
 */
package com.md.smartcarchain.common.network.request

data class BussinessRequest(var loginUserId: Long, var storeId: Long)

/*
 * Wraps one mutable user id that cannot be null.
 */
package com.md.smartcarchain.common.network.request

data class MyWalletRequest(var userId: Long)

/*
 * Immutable request whose four fields are all required, with ids held as Int rather than Long.
 */
package com.md.smartcarchain.common.network.request

data class BindDeviceRequest(val userId: Int, val orderId: Int, val activeCode: String, val carId: Int)

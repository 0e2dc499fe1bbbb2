/*
 * Carries a recipient's name, mobile, province and detail address, together with user and address
 * ids, all reassignable.
 */
package com.md.smartcarchain.common.network.request

data class OrderAddrRequest(
    var detailAddr: String,
    var provinceAddr: String,
    var receiveMobile: String,
    var receiveUser: String,
    var userAddressId: Int,
    var userId: Int
)

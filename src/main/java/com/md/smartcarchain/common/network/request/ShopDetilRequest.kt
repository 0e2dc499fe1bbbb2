/*
 * Holds one reassignable Long user store id, with data-class equality and copy.
 */
package com.md.smartcarchain.common.network.request

data class ShopDetilRequest(
    var userStoreId: Long //用户店铺表id
) {
}

/*
 * Holds one store's name, address, head image, mobile and business time as non-null strings.
 */
package com.md.smartcarchain.common.network.model

data class StoreInfoBean(
    var businessTime: String,
    var storeAddr: String,
    var storeHeadImg: String,
    var storeMobile: String,
    var storeName: String
)

/*
 * Wraps one StoreInfoBean under a single field named data.
 */
package com.md.smartcarchain.common.network.model

data class StoreInfo(
    var data: StoreInfoBean,
)

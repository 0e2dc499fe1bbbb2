/*
 * Wraps a mutable list of StoreNewInfo entries under the field nearStores.
 */
package com.md.smartcarchain.common.network.model

import java.util.ArrayList

data class SearchNewDto(
    var nearStores: ArrayList<StoreNewInfo>

)

/*
 * Pairs an order type with a list of goods requests; neither can be reassigned.
 */
package com.md.smartcarchain.common.network.request

import java.util.ArrayList

data class SettlementParams(
    val orderType: Long,
    val goodsRequestList: ArrayList<GoodsRequest>
) {

}

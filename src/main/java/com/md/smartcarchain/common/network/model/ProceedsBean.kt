/*
 * Holds the total score, a list of ProceedsDetailBean entries and a count, kept as strings.
 */
package com.md.smartcarchain.common.network.model

import java.util.ArrayList

data class ProceedsBean(
    val totalSurplusScore: String,
    val scoreList: ArrayList<ProceedsDetailBean>,
    val publicGoodsNum: String
    )

/*
 * A page of BabyList records with index, length, total and carDotSum.
 */
package com.md.smartcarchain.common.network.model

import java.util.ArrayList

data class BabyBean(
    var carDotSum: Int,
    var index: Int,
    var length: Int,
    var total: Int,
    val list: ArrayList<BabyList>
)

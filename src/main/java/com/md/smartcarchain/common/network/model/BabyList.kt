/*
 * One record: actualUnfreeze amount, carDotNum, time string, and a type code with its label.
 */
package com.md.smartcarchain.common.network.model

data class BabyList(
    var actualUnfreeze: Double,
    var carDotNum: Int,
    var recordTime: String,
    var recordType: Int,
    var recordTypeStr: String
)
